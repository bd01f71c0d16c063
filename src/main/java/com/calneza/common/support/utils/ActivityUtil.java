/*
 * Drives an activity's creation through its ActivityManager: the constructor picks the manager
 * class from an ActivityMgrTarget annotation found up the class hierarchy, onCreateBefore applies
 * window flags and gets the layout id from the activity's IBaseListener callbacks, and
 * onCreateAfter sets the content view, wires the header back button and lets the activity set up
 * its components. onCreateBefore must run first, since it supplies the layout id.
 */
package com.calneza.common.support.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.calneza.common.support.BaseActivity;
import com.calneza.common.support.BaseFragmentActivity;
import com.calneza.common.support.IBaseListener;
import com.calneza.common.support.manager.ActivityManager;
import com.calneza.common.target.ActivityMgrTarget;
import com.calneza.common.utils.refl.ReflectUtils;

public class ActivityUtil {
	protected int layoutId = 0;
	protected Activity mActivity;
	protected ActivityManager mActivityManager;
	protected IBaseListener acvivityListener;
	protected boolean isFullScreen;
	protected boolean isNoTilte;

	/**
	 * 注类初始化
	 * 
	 * @param activity
	 */
	public ActivityUtil(Activity activity) throws Exception {
		if (IBaseListener.class.isAssignableFrom(activity.getClass())) {
			acvivityListener = (IBaseListener) activity;
		}
		// Must be assigned before reflectActivityManager, which creates no manager while mActivity
		// is null and would make the constructor throw.
		mActivity = activity;
		mActivityManager = this
				.reflectActivityManager(activity.getClass());
		if (mActivityManager == null) {
			throw new Exception("ActivityManager INIT  ERROR");
		}
	}

	protected <T extends ActivityManager> T reflectActivityManager(Class<?> clazz) {
		Class<? extends ActivityManager> clazzAu = null;
		while (true) {
			// Each class is checked for the annotation before the superclass test, so an annotated
			// direct subclass of BaseActivity beats the default ActivityManager; reaching Object
			// leaves clazzAu null.
			if (clazz.isAnnotationPresent(ActivityMgrTarget.class) == true) {
				ActivityMgrTarget annotation = clazz.getAnnotation(ActivityMgrTarget.class);
				clazzAu = annotation.value();
				isFullScreen = annotation.fillSrceen();
				isNoTilte = annotation.noTitle();
				break;
			} else if (clazz.getSuperclass().equals(BaseActivity.class)
					|| clazz.getSuperclass().equals(BaseFragmentActivity.class)) {
				clazzAu =  ActivityManager.class;
				break;
			} else {
				clazz = clazz.getSuperclass();
				if (clazz == Object.class) {
					break;
				}
			}
		}
		ActivityManager objAu = null;
		if (clazzAu != null&&mActivity!=null) {
			objAu = ReflectUtils.createObject(clazzAu);
			objAu.setContext(mActivity);
		}
		return (T) objAu;
	}

	public void onCreateBefore(Bundle savedInstanceState) {
		this.layoutId = acvivityListener.onBeforeCreate();

		// Window flags and the no-title feature are applied here, before onCreateAfter sets the
		// content view, as Android requires for requestWindowFeature.
		if (isFullScreen) {
			mActivityManager.setFullScreen();
		}
		if (isNoTilte) {
			mActivityManager.setHideTitle();
		}
	}

	public void onCreateAfter(Bundle savedInstanceState) {
		mActivityManager.setContentView(layoutId);
		acvivityListener.onAfterCreate();
		setBackEvent();
		if (!acvivityListener.initComponent()) {
			acvivityListener.setComponent(savedInstanceState);
		}

	}

	protected void setBackEvent() {
		// Looks the view up by the resource name header_back; layouts without it get no back
		// handler.
		View v = mActivityManager.findViewById("header_back");
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mActivityManager.close();
				}
			});
		}
	}

	/**
	 * Takes effect only if called before onCreateBefore, and replaces the flags read from the
	 * annotation.
	 */
	public void setFullScreenAndNoTitle(boolean fullScreen, boolean noTitle) {
		isFullScreen = fullScreen;
		isNoTilte = noTitle;
	}

	public ActivityManager getActivityManager() {
		return this.mActivityManager;
	}
}
