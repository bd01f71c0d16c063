/*
 * Posts URL-encoded form data to a web service and stores the response text or an error code in a
 * result bean. getJson builds the URL with formatWebServiceUrl and delegates to getJsonByHttp.
 * That method creates a fresh HttpClient on each call, keeps it in the shared volatile field so
 * abort on another thread can shut it down, and shuts it down itself in finally. getInstance hands
 * out a lazily created shared handler, while newInstance gives an independent one with its own
 * client field and monitor. HttpGet and streamToStr fetch a URL with HttpURLConnection and read
 * the whole response as UTF-8 text.
 */
package com.calneza.common.handle.http;

import com.calneza.common.define.Constant;
import com.calneza.common.handle.BaseHandleDefine;
import com.calneza.common.handle.BaseHandler;
import com.calneza.common.handle.BaseParseResultBean;
import com.calneza.common.handle.BaseRequestParam;
import com.calneza.common.result.BaseResult;
import com.calneza.common.result.BaseResultBean;
import com.calneza.common.utils.LoggerUtils;
import com.calneza.common.utils.StringUtils;
import com.calneza.common.utils.refl.ReflectUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP接口请求处理类
 */
public class HttpHandler extends BaseHandler {

	protected static HttpHandler instance;

	/**
	 * Volatile so that abort, running on another thread, sees the client the current request
	 * assigned. It is replaced on each call and still refers to the last client after that client
	 * is shut down.
	 */
	volatile HttpClient httpClient = null;

	public static HttpHandler getInstance() {
		if(instance == null)
			instance = new HttpHandler();
		return instance;
	}
	
	/**
	 * Each call yields a separate handler, so its requests do not wait on the shared handler's
	 * monitor and abort on it touches only its own client.
	 */
	public static HttpHandler newInstance(){
		return new HttpHandler();
	} 

	protected HttpHandler() {

	}

	public synchronized BaseResultBean<?> getJson(String urlRoot,
			BaseHandleDefine handleDefine, String action,
			final BaseRequestParam param, TimeOutOption option) {
		return getJsonByHttp(formatWebServiceUrl(urlRoot, handleDefine),
				handleDefine, action, param, option);
	}
	
	/**
	 * 中断连接请求
	 * Not synchronized: getJsonByHttp holds the monitor while its request runs.
	 */
	public void abort(){
		// Shutting down the connection manager of a client in use makes its execute fail. The
		// exception then reaches the catch blocks of getJsonByHttp and is recorded as an error on
		// the bean.
		if(httpClient !=null){
			httpClient.getConnectionManager().shutdown();
		}
	}

	public synchronized BaseResultBean<?> getJsonByHttp(String url,
			BaseHandleDefine handleDefine, String action,
			final BaseRequestParam param, TimeOutOption option) {
		BaseResultBean resultBean = null;

		if (param.getResultClass() != null) {
			try {
				resultBean = ReflectUtils
						.createObject(param.getResultClass());
			} catch (Exception e) {
				LoggerUtils.Console("getJson",
						param.getResultClass() + "反射创建失败" + e.getMessage());
			}
		}
		// Used when no result class was given or reflection failed, so the code below always has a
		// bean to write to.
		if (resultBean == null) {
			resultBean = new BaseParseResultBean<BaseResult>();
		}
		// A null URL is reported as ERROR_OTHER without any network call.
		if (url == null) {
			resultBean.setError(Constant.HttpError.ERROR_OTHER, "URL错误");
		} else {
			LoggerUtils.Console("getJson", url);

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// 添加op操作名称
			if (!StringUtils.isNullorEmptyString(action)) {
				
				params.add(new BasicNameValuePair(BaseRequestParam
						.getActionParamName(), action));
				LoggerUtils.Console("getJson", "op=" + action);
				// This action can be overwritten below by param.getAction() when a parameter map
				// exists, so the bean's final action depends on whether parameters were passed.
				resultBean.setAction(action);
			}

			Map<String, Object> mParam = param.getParams();
			if (mParam != null) {
				// For Debugger
				if(BaseHandleDefine.isDebugger()){
					params.add(new BasicNameValuePair("XDEBUG_SESSION_START",
							"ECLIPSE_DBGP"));	
				}
				

				for (Map.Entry<String, Object> entry : mParam.entrySet()) {
					// A null value is sent as an empty string, so the key is still present in the
					// form.
					params.add(new BasicNameValuePair(entry.getKey(),
							entry.getValue() == null ? "" : entry.getValue()
									.toString()));
				}
				resultBean.setAction(param.getAction());
			}
			try {
				HttpParams httpParameters = new BasicHttpParams();
				// A TimeOutOption sets both the connect and the socket read timeout. Without one,
				// only the connection timeout CONNECTION_TIMEOUT is applied further down and reads
				// have no explicit limit.
				if (option != null) {
					HttpConnectionParams.setConnectionTimeout(httpParameters,
							option.ConnectionTimeout);
					HttpConnectionParams.setSoTimeout(httpParameters,
							option.SoTimeout);
				}

				httpClient = new DefaultHttpClient(httpParameters);
				// 保存httpClient的连接管理器
				resultBean.setClientConnectionManager(httpClient.getConnectionManager());
				
				if (BaseHandleDefine.IS_SSL && sslPlugin != null) {
					Scheme sch = sslPlugin.getSslCertificate();
					if (sch != null) {
						httpClient.getConnectionManager().getSchemeRegistry()
								.register(sch);
					}
				}

				if (option == null)
					httpClient.getParams().setParameter("http.connection.timeout",
							CONNECTION_TIMEOUT);

				HttpPost httpRequest = new HttpPost(url);
				// Each pair is form-encoded as UTF-8; for example, action "a b" goes out as
				// "op=a+b" when the action parameter name is "op".
				HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
				httpRequest.setEntity(httpEntity);

				HttpResponse httpResponse = httpClient.execute(httpRequest);

				// Only 200 stores the body. Any other status code is recorded as the error and its
				// body is left unread.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					resultBean.setResultString(EntityUtils
							.toString(httpResponse.getEntity()));
				} else {
					resultBean.setError(httpResponse.getStatusLine()
							.getStatusCode());
				}

			} catch (ConnectTimeoutException e) {
				log.LOG("getJson-" + action, e);
				resultBean.setError(Constant.HttpError.ERROR_CONNECT_TIME_OUT);
			} catch (ConnectException e) {
				log.LOG("getJson-" + action, e);
				resultBean.setError(Constant.HttpError.ERROR_CONNECT_ERROR);
			} catch (Exception e) {
				log.LOG("getJson-" + action, e);
				resultBean.setError(Constant.HttpError.ERROR_OTHER, e.getMessage());
			} finally {
				if(httpClient !=null){
					httpClient.getConnectionManager().shutdown();
				}
			}
		}
		if (resultBean != null)
			resultBean.setRequestType(param.getRequestType());
		return resultBean;
	}

	/**
	 * 获取服务器端返回的字符串
	 * 
	 * @param urlString
	 */
	protected synchronized String HttpGet(String urlString) {
		HttpURLConnection urlConnection = null;
		String strRnt = null;
		try {
			// Any failure, including an HTTP error status that makes getInputStream throw, is
			// printed and leaves the result null. The connection is disconnected in every case.
			URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			strRnt = streamToStr(urlConnection.getInputStream());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return strRnt;
	}

	/**
	 * 流转化为字符串数据
	 * 
	 * @param is
	 */
	public static String streamToStr(InputStream is) {
		// Reads in 1024-byte chunks until read returns -1, closes both streams and decodes the
		// collected bytes as UTF-8. For example, a 2500-byte body takes reads of 1024, 1024 and
		// 452. An IOException yields null.
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			int len = -1;
			byte[] buffer = new byte[1024];
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			is.close();
			os.close();
			byte[] data = os.toByteArray();
			return new String(data, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**   
	 * 
	 * Property/Function：TimeOutOption
	 * 
	 * Description:超时配置
	 * 
	 */
	public static class TimeOutOption {

		/**
		 * Both values are passed to HttpConnectionParams, which treats them as milliseconds, with
		 * 0 meaning no limit. getJsonByHttp reads them directly.
		 */
		int ConnectionTimeout;
		int SoTimeout;

		/**
		 * 超时配置
		 * @param connectionTimeout 获取连接超时
		 * @param soTimeout 读取超时
		 */
		public TimeOutOption(int connectionTimeout,
				int soTimeout) {
			ConnectionTimeout = connectionTimeout;
			SoTimeout = soTimeout;
		}
	}
}
