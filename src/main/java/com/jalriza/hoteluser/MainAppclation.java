/*
 * Application subclass that fills in BaseApplication's hooks. initialize records the instance for
 * getInstance, sends request parameters as JSON under the key "p" and configures OkGo. It then
 * gives APIService the group ID and requests an access token with the key pair from the renlian
 * Config, logging the token or the error. postReport copies an error file into the log directory.
 * GetIsZh maps the device language to the static isZh code.
 */
package com.jalriza.hoteluser;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import com.dalberen.renlian.APIService;
import com.dalberen.renlian.exception.FaceError;
import com.dalberen.renlian.model.AccessToken;
import com.dalberen.renlian.utils.OnResultListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.calneza.common.define.Config;
import com.calneza.common.handle.BaseRequestParam;
import com.calneza.common.support.BaseApplication;
import com.calneza.common.utils.FileUtils;

import java.io.File;
import java.util.Locale;

public class MainAppclation extends BaseApplication{

	/**
	 * Assigned in initialize, so getInstance returns null before that runs.
	 */
	protected static MainAppclation Appclation;

	public static MainAppclation getInstance() { return Appclation; }

	private final static String TAG = "Init";
	public static int isZh = 0;
	private Handler handler  = new Handler(Looper.getMainLooper());

	@Override
	protected void initDeviceUuid() {
		// The base device UUID setup runs only below KitKat and is skipped on newer systems.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { super.initDeviceUuid(); }
	}

	@Override
	public void postReport(File file) {
		// Null files, missing files and directories are ignored.
		if(file==null || !file.exists() || file.isDirectory())
			return;

		String toFilePathStr = FileUtils.combine(Config.getLogPath(true),FileUtils.getFileName("err", ".log"));
		FileUtils.copyFile(file, new File(toFilePathStr));
	}

	@Override
	protected void initialize() {
		Appclation = this;
		BaseRequestParam.useJSONParameter("p");
		initOkHttp();
		// The group ID is set before init and before the token request that use this service.
		APIService.getInstance().setGroupId(com.dalberen.renlian.Config.groupID);
		APIService.getInstance().init(this);
		// The listener receives either the token or a FaceError, and both outcomes are only
		// logged.
		APIService.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
			@Override
			public void onResult(AccessToken result) {
				Log.i("wtf","AccessToken->"+result.getAccessToken());
				handler.post(new Runnable() {
					@Override
					public void run() {

					}
				});

			}

			@Override
			public void onError(FaceError error) {
				Log.e("xx","AccessTokenError:"+error);
				error.printStackTrace();

			}
		}, this, com.dalberen.renlian.Config.apiKey, com.dalberen.renlian.Config.secretKey);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}
	}

	private void initOkHttp(){
		OkGo.init(this);
		try {
			// Connect, read and write timeouts are each 10,000 ms, with one retry, and cookies are
			// kept in a persistent store.
			OkGo.getInstance().setConnectTimeout(10 * 1000L)
					.setReadTimeOut(10 * 1000L)
					.setWriteTimeOut(10 * 1000L)
					.setCacheMode(CacheMode.DEFAULT)
					.setCacheTime(-1L)
					.setRetryCount(1)
					.setCookieStore(new PersistentCookieStore());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTerminate() { super.onTerminate(); }


	public static boolean GetIsZh(Context context){
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		// The language code is matched by suffix: "zh" sets isZh to 0, "fi" sets 2 and anything
		// else sets 1. Only the Chinese case returns true.
		boolean zh = language.endsWith("zh");
		boolean fi = language.endsWith("fi");
		if(zh){
			isZh = 0;
		}else if(fi){
			isZh = 2;
		}else{
			isZh = 1;
		}
		return zh;
	}

	//StoreCode Key
    public static final String STORE_SN = "S201807251516057547";



}
