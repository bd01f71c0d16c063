/*
 * Static helpers for network handlers: a shared connection timeout, a URL builder, and HTTPS trust
 * setup. formatWebServiceUrl uses an explicit root or falls back to the handler's getRemoteURL. It
 * adds a scheme when one is missing, then appends the handler's getUrlInstance sub-path.
 * defaultLoadCertificate builds an HTTPS Scheme that trusts one certificate from the app assets.
 * An SslSettingPlugin can be registered to supply such a Scheme. Each instance gets a logger named
 * for its runtime class.
 */
package com.calneza.common.handle;

import android.annotation.SuppressLint;
import android.content.Context;

import com.calneza.common.utils.LoggerUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 数据处理类最基础类
 *
 */
public class BaseHandler {
	/*===============================*
	 *       请求连接超时
	 *===============================*/
	protected static int CONNECTION_TIMEOUT = 30 * 1000;

	/**
	 * 获取连接超时时间
	 * 
	 * @return
	 */
	public static int getConnectionTimeout() {
		return CONNECTION_TIMEOUT;
	}

	/**
	 * 设置连接超时时间
	 */
	public static void setConnectionTimeout(int connectionTimeout) {
		// Static, so the new value applies to every handler that reads it afterwards.
		CONNECTION_TIMEOUT = connectionTimeout;
	}

	/*===============================*
	 *       格式化URL地址
	 *===============================*/
	@SuppressLint("DefaultLocale")
	protected static String formatWebServiceUrl(String urlRoot, BaseHandleDefine handleDefine) {
		// Stays null if any step throws, for example when both urlRoot and getRemoteURL are null
		// and toLowerCase fails. Callers get null, not an exception.
		String url = null;
		try {
			String sitePrefix = null;
			if (BaseHandleDefine.IS_SSL) {
				sitePrefix = "https";
			} else {
				sitePrefix = "http";
			}
			String svrUrl = urlRoot;
			if (urlRoot == null) {
				svrUrl = handleDefine.getRemoteURL();
			}
			LoggerUtils.Console("svrUrl", svrUrl + "");
			if (svrUrl.toLowerCase().matches("https?:.*")) {
				url = svrUrl;
			} else {
				url = sitePrefix + "://" + svrUrl;
			}
			String subUrl = handleDefine.getUrlInstance();
			LoggerUtils.Console("subUrl", url + "");
			url += (!url.endsWith("/") && !subUrl.startsWith("/") ? "/" : "")
					+ subUrl;
			LoggerUtils.Console("url", url + "");
		} catch (Exception e) {
			LoggerUtils.Console("formatWebServiceUrl", e.getMessage());
		}
		return url;
	}

    /*===============================*
	 *       HTTPS 证书加载配置
	 *===============================*/
    public interface SslSettingPlugin {
        /**
         * Lets the app supply its own HTTPS Scheme, for example one built with
         * defaultLoadCertificate.
         */
        Scheme getSslCertificate();
    }

    protected static SslSettingPlugin sslPlugin;

    public static void setSslPlugin(SslSettingPlugin plugin) {
        sslPlugin = plugin;
    }

	/**
	 * Reads an X.509 certificate from the named asset and stores it as the only entry in an empty
	 * PKCS12 store from the BC provider. That store backs an SSLSocketFactory bound to port 443.
	 * Any checked failure returns null, and the stream is always closed.
	 */
	public static Scheme defaultLoadCertificate(Context context, String certificate, String password) {
		Scheme sch = null;
        SSLSocketFactory sslSocketFactory = null;
        InputStream in = null;
        try {
            in = context.getAssets().open(certificate);//这里导入SSL证书文件
            CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
            Certificate cer = cerFactory.generateCertificate(in);
            KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
            // Initialises an empty store; setCertificateEntry throws KeyStoreException on a store
            // that was never loaded.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("trust", cer);

            sslSocketFactory = new SSLSocketFactory(keyStore);
            sch = new Scheme("https", sslSocketFactory, 443);
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
           try {
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sch;
    }

	/*===============================*
	 *       日志格式
	 *===============================*/
	protected LoggerUtils log = null;

	protected BaseHandler() {
		super();
		// Keyed to the runtime subclass, so log entries name the concrete handler.
		log = LoggerUtils.getInstance(this.getClass());
	}
}
