/*
 * Sends a multipart HTTP POST carrying an optional action field, each request parameter as a text
 * part and each attached file as a binary part, then fills a result bean with the response body or
 * an error code. One shared handler comes from getInstance. upload builds the target URL with the
 * inherited formatWebServiceUrl and hands over to setUpload, which does all the work while holding
 * the handler's monitor, so uploads through the shared handler run one at a time. After an HTTP
 * 200 the optional listener receives the request's attachment list. Each call creates its own
 * HttpClient and shuts its connection manager down before returning.
 */
package com.calneza.common.handle.fileupload;

import com.calneza.common.define.Constant;
import com.calneza.common.handle.BaseHandleDefine;
import com.calneza.common.handle.BaseHandler;
import com.calneza.common.handle.BaseParseResultBean;
import com.calneza.common.handle.BaseRequestParam;
import com.calneza.common.result.BaseResultBean;
import com.calneza.common.utils.LoggerUtils;
import com.calneza.common.utils.StringUtils;
import com.calneza.common.utils.refl.ReflectUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 文件上传类
 */
public final class FileUploadHandler extends BaseHandler {

	protected FileUploadHandler() {
	}

	private static FileUploadHandler Instance = null;

	/**
	 * Synchronized so that two threads making the first call cannot both see null and each build a
	 * handler.
	 */
	public static synchronized FileUploadHandler getInstance() {
		if (Instance == null) {
			Instance = new FileUploadHandler();
		}
		return Instance;
	}

	/**
	 * 上传文件接口
	 * 
	 * @param urlRoot
	 *            服务器根地址
	 * @param handleDefine
	 *            接口枚举
	 * @param action
	 *            服务器的op值
	 * @param urlencode
	 *            表示是否urlencode编码
	 * @param uploadCompletedCallBack 上传完成函数
	 */
	public BaseResultBean<?> upload(String urlRoot,
			BaseHandleDefine handleDefine, String action,
			final BaseRequestParam param, boolean urlencode, OnUploadCompletedListener uploadCompletedCallBack)
			throws Exception {
		return setUpload(formatWebServiceUrl(urlRoot, handleDefine),
				handleDefine, action, param, urlencode, uploadCompletedCallBack);
	}

	/**
	 * 上传文件
	 * 
	 * @param fileDefine
	 *            接口枚举
	 * @param action
	 *            服务器的op值
	 * @param uploadCompletedCallBack 上传完成函数
	 */
	protected synchronized BaseResultBean<?> setUpload(String url,
			BaseHandleDefine fileDefine, String action,
			final BaseRequestParam params, boolean urlencode, OnUploadCompletedListener uploadCompletedCallBack) {
		// If the request names a result class, reflection builds that type. When creation fails,
		// the failure is logged and a BaseParseResultBean is used instead, so the error paths
		// below have a bean to write to.
		BaseResultBean<?> resultBean = null;

		if (params.getResultClass() != null) {
			try {
				resultBean = ReflectUtils
						.createObject(params.getResultClass());
			} catch (Exception e) {
				LoggerUtils.Console("setUpload",
						params.getResultClass() + "反射创建失败" + e.getMessage());
			}
		}
		if (resultBean == null) {
			resultBean = ReflectUtils
					.createObject(BaseParseResultBean.class);
		}

		LoggerUtils.Console("upload", url);
		MultipartEntityBuilder mpEntity = MultipartEntityBuilder.create();
		// 添加op操作名称
		if (!StringUtils.isNullorEmptyString(action)) {
			// With urlencode set, the value is URL-encoded before it becomes a text part; for
			// example, "a b" is sent as "a+b". Otherwise the raw text goes into a StringBody with
			// the UTF-8 charset.
			if (urlencode) {
				try {
					mpEntity.addTextBody(BaseRequestParam.getActionParamName(),
							URLEncoder.encode(action, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					log.LOG("UnsupportedEncodingException", e);
					// On an encoding failure the bean returned by setError is sent back at once.
					// Nothing is posted, and setRequestType at the end is skipped.
					resultBean = resultBean.setError(Constant.HttpError.ERROR_OTHER,
							e.getMessage());
					return resultBean;
				}
			} else {
				try{
					mpEntity.addPart(BaseRequestParam.getActionParamName(), new StringBody(action, Charset.forName(MIME.UTF8_CHARSET.name())));	
				}catch (UnsupportedEncodingException e) {
					resultBean = resultBean.setError(Constant.HttpError.ERROR_OTHER,e.getMessage());
					return resultBean;
				}
				
			}
			LoggerUtils.Console("upload", new StringBuilder(
					String.valueOf(BaseRequestParam.getActionParamName())).append("=")
					.append(action).toString());
		}

		if (params.getParams() != null) {
			// The debugger marker part and the parameter logging happen only when a parameter map
			// exists, and they come before the parameters themselves.
			if(BaseHandleDefine.isDebugger()){
				mpEntity.addTextBody("XDEBUG_SESSION_START",
						"ECLIPSE_DBGP");
				LoggerUtils.Console("getJson-params", params.toString());
			}
			

			for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {

				// A null value is sent as an empty string, so every key in the map still produces
				// a part.
				String val = entry.getValue() == null ? "" : entry.getValue()
						.toString();
				if (urlencode) {

					try {
						mpEntity.addTextBody(entry.getKey(),
								URLEncoder.encode(val, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						log.LOG("UnsupportedEncodingException", e);
						resultBean = resultBean.setError(Constant.HttpError.ERROR_OTHER,
								e.getMessage());
						return resultBean;
					}
				} else {
					try{
						mpEntity.addPart(entry.getKey(), new StringBody(val, Charset.forName(MIME.UTF8_CHARSET.name())));	
					}catch (UnsupportedEncodingException e) {
						resultBean = resultBean.setError(Constant.HttpError.ERROR_OTHER,e.getMessage());
						return resultBean;
					}
				}
			}
		}

		if (params.getAttachments() != null) {
			for (FileAttachment att : params.getAttachments()) {
				// The column name becomes the form field name, the stored path is opened as a
				// File, and the file name is sent as the part's filename.
				mpEntity.addBinaryBody(att.getColumnName(), new File(
						att.getFilePath()), ContentType.DEFAULT_BINARY,
						att.getFileName());
			}
		}
		HttpClient httpClient = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			httpClient = new DefaultHttpClient(httpParameters);
			// Only the connection timeout is set here, by raw parameter name, using the inherited
			// CONNECTION_TIMEOUT. No socket read timeout is configured.
			httpClient.getParams().setParameter("http.connection.timeout",
					CONNECTION_TIMEOUT);
			// The SSL scheme is registered only when the global IS_SSL flag is on, an sslPlugin
			// exists and it supplies a non-null scheme.
			if (BaseHandleDefine.IS_SSL && sslPlugin != null) {
				Scheme sch = sslPlugin.getSslCertificate();
				if (sch != null) {
					httpClient.getConnectionManager().getSchemeRegistry()
							.register(sch);
				}
			}

			HttpPost httpRequest = new HttpPost(url);
			
			httpRequest.setEntity(mpEntity.build());
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Only status 200 counts as success: the body is read as a string and then the
			// listener is told. For any other status the code itself is stored as the error and
			// the body is not read.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				resultBean.setResultString(EntityUtils.toString(httpResponse
						.getEntity()));
				if(uploadCompletedCallBack != null)
					uploadCompletedCallBack.uploadCompleted(params.getAttachments());
			} else {
				resultBean.setError(httpResponse.getStatusLine()
						.getStatusCode());
			}

		} catch (ConnectTimeoutException e) {
			log.LOG("getJson-upload", e);
			resultBean.setError(Constant.HttpError.ERROR_CONNECT_TIME_OUT);
		} catch (ConnectException e) {
			log.LOG("getJson-upload", e);
			resultBean.setError(Constant.HttpError.ERROR_CONNECT_ERROR);
		} catch (Exception e) {
			log.LOG("getJson-upload", e);
			resultBean.setError(Constant.HttpError.ERROR_OTHER, e.getMessage());
		} finally {
			// Runs on every path once the try is entered, so the per-call client's connections are
			// released whether the post succeeded or failed.
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		// The request type is copied onto the bean after both success and network errors.
		if (resultBean != null)
			resultBean.setRequestType(params.getRequestType());
		return resultBean;
	}

	/**
	 * Passes text and content type straight to StringBody and reports the UTF-8 charset name as
	 * the transfer encoding.
	 */
	protected class UTF8StringBody extends StringBody {

		public UTF8StringBody(String text, ContentType contentType) {
			super(text, contentType);
		}
		
		@Override
		public String getTransferEncoding() {
			return MIME.UTF8_CHARSET.name();
		}
	}
	
	/**
	 * 上传完成回调接口
	 */
	public  interface OnUploadCompletedListener {
		/**
		 * Receives params.getAttachments() exactly as the request holds it, which may be null when
		 * no files were attached.
		 */
		public void uploadCompleted(List<FileAttachment> attachments);
	}
}
