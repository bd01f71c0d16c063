package com.calneza.common.media.base;

import android.app.Activity;
import android.content.Intent;

import com.calneza.common.utils.FileUtils;
import com.calneza.common.utils.LoggerUtils;
import com.calneza.common.utils.StringUtils;

/**
 * Holds the state shared by media helpers: the Activity that launches and receives results, a
 * media output directory, a cache directory, a media file name and a cache flag. The constructors
 * chain one into the next, so each overload sets the activity and then optionally the media and
 * cache roots through the setters. Those setters ignore null or empty input and normalise a
 * non-empty path with FileUtils.getPathFileDir. Subclasses must implement the activity-result
 * callback, which the host Activity is expected to forward its results to.
 */
public abstract class MediaBase {
	
	
	
	/**
	 * 缓存目录
	 */
	protected String cacheRoot = "";
	/**
	 * 是否需要缓存到本地
	 */
	protected boolean isCacheLocal = true;
	/**
	 * 分辨率
	 */
	protected int resolution = 640 * 480;
	
	
	/**
	 * 媒体文件名(带扩展名)
	 */
	protected String mediaFile = "";
	/**
	 * 媒体根目录
	 */
	protected String mediaPath = "";
	

	/**
	 * 操作当前的Activity
	 */
	protected Activity currentActivity;

	/**
	 * logger
	 */
	protected LoggerUtils log = LoggerUtils.getInstance(this.getClass());

	public boolean isCacheLocal() {
		return isCacheLocal;
	}

	public void setCacheLocal(boolean isCacheLocal) {
		this.isCacheLocal = isCacheLocal;
	}

	public Activity getActivity() {
		return currentActivity;
	}

	public void setActivity(Activity activity) {
		this.currentActivity = activity;
	}

	public MediaBase() {
		super();
	}

	/**
	 * Each constructor delegates to the shorter one, so the activity is always set before either
	 * root.
	 */
	public MediaBase(Activity activity) {
		this();
		this.currentActivity = activity;
	}

	public MediaBase(Activity activity, String mediaRoot) {
		this(activity);
		this.setMediaPath(mediaRoot);
	}

	public MediaBase(Activity activity, String mediaRoot, String cacheRoot) {
		this(activity, mediaRoot);
		this.setCacheRoot(cacheRoot);
	}

	public String getMediaPath() {
		FileUtils.convertDirectory(mediaPath);
		return mediaPath;
	}

	/**
	 * 设置媒体文件生成路径（路径只支持目录路径），空值时不做修改
	 * 
	 * @param mediaPath
	 */
	public void setMediaPath(String mediaPath) {
		// A null or empty argument keeps the previous value, which starts as an empty string.
		if (!StringUtils.isNullorEmptyString(mediaPath)) {
			this.mediaPath = FileUtils.getPathFileDir(mediaPath, true);
		}
	}

	public String getCacheRoot() {
		return cacheRoot;
	}

	/**
	 * @param cacheRoot
	 *            the cacheRoot to set
	 */
	public void setCacheRoot(String cacheRoot) {
		if (!StringUtils.isNullorEmptyString(cacheRoot)) {
			this.cacheRoot = FileUtils.getPathFileDir(cacheRoot, true);
		}
	}

	/**
	 * 设置媒体文件名
	 * 
	 * @param mediaFile
	 */
	public void setMediaFile(String mediaFile) {
		// No check is made here, so null or an empty string is stored as given.
		this.mediaFile = mediaFile;
	}

	/**
	 * 返回媒体文件名
	 * 
	 * @return
	 */
	public String getMediaFile() {
		return mediaFile;
	}

	/**
	 * 处理activity结果的回调函数
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public abstract void onhandleActivityResultforCamera(int requestCode,int resultCode, Intent data);
}
