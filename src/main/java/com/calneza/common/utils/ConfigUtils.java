/*
 * Loads a Properties configuration from an http URL on a background AsyncTask or from a local file
 * path synchronously, and hands the result to an OnLoadCallback. Separately, it downloads an
 * image, re-encodes it as PNG or JPEG into a local file, and reads values from the app manifest's
 * meta-data. The shared instance holds both the parsed props and the latest callback. Each parse
 * replaces props, and a remote load clears it again after delivery.
 */
package com.calneza.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 系统配置文件工具类  
 *
 */
public final class ConfigUtils{
	final Logger log = Logger.getLogger(getClass());
	Properties props;
	/**
	 * Replaced by every loadConfig; a pending remote load reports to whichever callback is set
	 * when it finishes.
	 */
	OnLoadCallback onLoadCallback;
    static ConfigUtils instance;
	private ConfigUtils(){}
	
	/**
	 * The instance is created lazily on first call, and every caller then shares it along with its
	 * props and callback.
	 */
	public static ConfigUtils getInstance() {
		if (instance == null){
			instance = new ConfigUtils();
		}
		return instance;
	}
	
	/**
	 * 访问远程服务器读取配置文件内容
	 * 
	 * @return 
	 * 		true-读取成功;false-不成功
	 */
	protected boolean getRemoteUpgradeFile(String remoteFileUrl) {
		boolean success = false;
		try{
			LoggerUtils.Console("Config:", "start load xml from: " + remoteFileUrl);
			URL url = new URL(remoteFileUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only a read timeout is set; connecting uses the connection's default timeout.
			conn.setReadTimeout(5 * 1000);	// 设置超时间为5秒
			conn.setRequestMethod("GET");	// 设置请求方式为GET
			InputStream inStream = conn.getInputStream();
			// Fills the props field; if parsing fails, props becomes null but success is still set
			// to true.
			parseXml2UpgradeInfo(inStream);
			inStream.close();
			conn.disconnect();
			success=true;
		}catch (FileNotFoundException e) {
			log.debug("\u8fdc\u7a0b\u6587\u4ef6\u4e0d\u5b58\u5728");
		} catch (Exception e) {
			log.error("\u8fdc\u7a0b\u6587\u4ef6\u4e0b\u8f7d\u5f02\u5e38" + e.getMessage());
		}
		return success;
	}
	
	/**
	 * 解析配置文件
	 * 
	 * @param inStream
	 * 		配置文件数据输入流
	 */
	protected final void parseXml2UpgradeInfo(InputStream inStream){
		// Properties.load reads the key=value text format, not XML.
		props=new Properties();
		try {
			props.load(inStream);
		} catch (IOException e) {
			log.error("\u8f7d\u5165\u914d\u7f6e\u5931\u8d25" + e.getMessage());
			e.printStackTrace();
			// A null props tells the callback that parsing failed.
			props = null;
		}
	}
	
	/**
	 * 载入配置文件，可读取远程和本地文件
	 * 
	 * @param remotefileUrl
	 * 		配置文件路径，可以是http开头的网络路径，也可以是不是http开头的本地路径
	 */
	public void loadConfig(String remotefileUrl, OnLoadCallback onLoadCallback){
		this.onLoadCallback = onLoadCallback;
		// Any string starting with "http", https included, is fetched remotely; everything else is
		// opened as a file path.
		if(remotefileUrl.startsWith("http")){
			// Returns at once; the callback runs later on the UI thread from onPostExecute.
			new UploadTask().execute(remotefileUrl);
		}else{
			try {
				File sourceFile = new File(remotefileUrl);
				FileInputStream fis = new FileInputStream(sourceFile);
				parseXml2UpgradeInfo(fis);
				fis.close();
				// The local branch calls back on the caller's thread and leaves props set
				// afterwards.
				if (onLoadCallback != null) {
					onLoadCallback.onloadConfig(props);
				}
			} catch (FileNotFoundException ex) {
				log.error("\u6587\u4ef6\u4e0d\u5b58\u5728");
				ex.printStackTrace();
				if (onLoadCallback != null) {
					onLoadCallback.onloadConfig(null);
				}
			} catch (Exception ex) {
				log.error("\u6587\u4ef6\u89e3\u6790\u5931\u8d25" + ex.getMessage());
			}
		}
	}

	/**
	 * 下载远程图片并保存到本地文件
	 * 
	 * @param remoteUrl
	 * 		远程图片地址
	 * @param local
	 * 		本地文件路径
	 */
	public void copyConfig(String remoteUrl, String local) {
		// Parameters are passed in order as the remote URL, then the local file path.
		new DownloadTask().execute(remoteUrl, local);
	}

	protected final class UploadTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			return getRemoteUpgradeFile(params[0]);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			// The success flag is not checked; the callback receives props as it stands, which is
			// null after a parse failure.
			if (onLoadCallback != null) {
				onLoadCallback.onloadConfig(props);
			}
			// Cleared so a later delivery cannot hand out this result again.
			props=null;
		}
	}
	
	public interface OnLoadCallback{
		void onloadConfig(Properties props);
	}
	

	protected final class DownloadTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			String remoteFileUrl=params[0];
			String localFile=params[1];
			boolean success = false;
			try {
				LoggerUtils.Console("Config:", "start load xml from: " + remoteFileUrl);
				URL url = new URL(remoteFileUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(5 * 1000); // 设置超时间为5秒
				conn.setRequestMethod("GET"); // 设置请求方式为GET
				InputStream inStream = conn.getInputStream();
				// decodeStream returns null for data it cannot decode; compress then throws, which
				// is caught below and returns false.
				Bitmap bmp = BitmapFactory.decodeStream(inStream);
				Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
				// The format is chosen by URL suffix, so "a.PNG" gives PNG and anything else JPEG;
				// the quality of 80 matters only for JPEG.
				if (remoteFileUrl.toLowerCase().endsWith("png")) {
					format = Bitmap.CompressFormat.PNG;
				}
				FileOutputStream fos = new FileOutputStream(new File(localFile));
				bmp.compress(format, 80, fos);
				fos.close();
				inStream.close();
				success = true;
			} catch (FileNotFoundException e) {
				log.debug("\u8fdc\u7a0b\u6587\u4ef6\u4e0d\u5b58\u5728");
			} catch (Exception e) {
				log.error("\u8fdc\u7a0b\u6587\u4ef6\u4e0b\u8f7d\u5f02\u5e38" + e.getMessage());
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// The result is not passed on, so callers are never told whether the copy succeeded.
			super.onPostExecute(success);
		}
	}
	
	/**
	 * 获取meta-data中设置的值
	 * 
	 * @param context
	 * @return
	 */
	public static String getMetaDataValue(Context context, String name, String def) {
		// Any RuntimeException from the lookup, whether a missing package or an undefined key,
		// yields def.
		try {
			return getMetaDataValue(context, name);
		} catch (RuntimeException e) {
			return def;
		}
	}
	
	/**
	 * 获取meta-data中设置的值
	 * 
	 * @param context
	 * @return
	 */
	public static String getMetaDataValue(Context context, String name) {
		Object value = null;
		PackageManager packageManager = context.getPackageManager();
		try {
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				value = applicationInfo.metaData.get(name);
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not read the name in the manifest file.", e);
		}
		if (value == null) {
			throw new RuntimeException("The name '" + name + "' is not defined in the manifest file's meta data.");
		}
		// metaData.get returns an Object, so a numeric entry such as 5 comes back as "5".
		return value.toString();
	}
}
