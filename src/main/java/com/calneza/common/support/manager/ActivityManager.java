/*
 * Wraps one Activity, set through setContext, and performs window, layout, keyboard, network and
 * navigation tasks on it. setContentView takes an explicit layout id or, for ids below 1, reads
 * one from a ContentView annotation found by walking up the activity's class hierarchy. The
 * instance open and close paths end with overridePendingTransitionOpen or
 * overridePendingTransitionClose, which do nothing here and can be overridden by a subclass; the
 * NoTransition variants skip them. Static helpers serve callers holding only a Context, and nested
 * classes throttle clicks and require a second back press to exit.
 */
package com.calneza.common.support.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.calneza.common.support.BaseActivity;
import com.calneza.common.support.BaseFragmentActivity;
import com.calneza.common.target.ContentView;
import com.calneza.common.utils.ResourceUtils;
import com.calneza.common.utils.app.NetworkUtils;

public class ActivityManager {
	Activity mActivity;
	protected NetworkUtils networkutils;
	/**
	 * Shared by every instance for closeDelayed; created when the class loads, so it binds to the
	 * looper of the thread that loads it.
	 */
	static Handler handler=new Handler();

	public void setContext(Activity activity) {
		this.mActivity=activity;
	}

    public void setFullScreen() {
		mActivity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void setHideTitle() {
		mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static void closeCaller(Context context, boolean isCloseCaller) {
		//是否关闭调用窗口
		if (isCloseCaller && context instanceof Activity) {
			((Activity) context).finish();
		}
	}
	
	public void setContentView(int layoutId) {
		try {
			// Ids below 1 mean no explicit layout, so the annotation is consulted; if that also
			// yields 0, no content view is set.
			if (layoutId < 1) {
				layoutId = reflectContentView();
			}
			if (layoutId > 0) {
				mActivity.setContentView(layoutId);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}
	
	protected int reflectContentView() {
		int layoutId = 0;
		Class<?> clazz = mActivity.getClass();
		// Climbs superclasses until one carries ContentView; reaching Object ends the search, and
		// Object then fails the check below, giving 0.
		while (clazz.isAnnotationPresent(ContentView.class) == false) {
			clazz = clazz.getSuperclass();
			if (clazz == Object.class) {
				break;
			}
		}

		if (clazz.isAnnotationPresent(ContentView.class)) {
			ContentView annotation = clazz.getAnnotation(ContentView.class);
			layoutId = annotation.value();
		} else {
			layoutId = 0;
		}
		return layoutId;
	}
	
	public View findViewById(String idName) {
		int id = ResourceUtils.getViewId(mActivity, idName);
		// ResourceUtils maps the name to an id; a result of 0 or less returns null without a view
		// lookup.
		if (id > 0) {
			return mActivity.findViewById(id);
		}
		return null;
	}

	public void hiddenInput() {
		ActivityManager.hiddenInput(mActivity);
	}

	public static void hiddenInput(Activity context) {
		InputMethodManager inputMgr = (InputMethodManager) context
				.getSystemService(Activity.INPUT_METHOD_SERVICE);

		// Hides the keyboard only when a view has focus and is attached to a window, since
		// hideSoftInputFromWindow needs that token.
		if (context.getCurrentFocus() != null
				&& context.getCurrentFocus().getWindowToken() != null) {
			inputMgr.hideSoftInputFromWindow(context.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public DisplayMetrics getDisplayMetrics(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public DisplayMetrics getDisplayMetrics() {
		return getDisplayMetrics(mActivity);
	}

	/**
	 * 是否网络连接
	 * @return
	 */
	public boolean isNetConnect() {
		// NetworkUtils is created on first use and then reused by isWiFi too; setContext must
		// already have run so it receives the activity.
		if (null == networkutils) {
			networkutils = new NetworkUtils(getActivity());
		}

		return networkutils.isNetworkConnected();
	}

	/**
	 * 是否WiFi
	 * @return
	 */
	public boolean isWiFi() {
		if (null == networkutils) {
			networkutils = new NetworkUtils(getActivity());
		}
		return networkutils.isWifiConnected();
	}

	public Activity getActivity() {
		return this.mActivity;
	}

	/**
	 * 打开一个指定Activity
	 * @param srcActivity
	 * @param intent
	 */
	public static void open(Context srcActivity, Intent intent) {
		srcActivity.startActivity(intent);
		// Only a BaseActivity or BaseFragmentActivity source gets its own manager's open
		// transition; other contexts just start the activity.
		if (BaseActivity.class.isAssignableFrom(srcActivity.getClass())) {
			((BaseActivity) srcActivity).getActivityManager()
					.overridePendingTransitionOpen();
		} else if (BaseFragmentActivity.class.isAssignableFrom(
				srcActivity.getClass())) {
			((BaseFragmentActivity) srcActivity).getActivityManager()
					.overridePendingTransitionOpen();
		}
	}

	/**
	 * 打开一个指定Activity
	 * @param srcActivity
	 * @param desClass
	 */
	public static void open(Context srcActivity, Class<?> desClass) {
		ActivityManager.open(srcActivity, new Intent(srcActivity, desClass));
	}

	/**
	 * 打开一个指定Activity（无过渡动画）
	 * @param srcActivity
	 * @param intent
	 */
	public static void openNoTransition(Context srcActivity, Intent intent) {
		srcActivity.startActivity(intent);
	}

	/**
	 * 打开一个指定Activity（无过渡动画）
	 * @param srcActivity
	 * @param desClass
	 */
	public static void openNoTransition(Context srcActivity, Class<?> desClass) {
		ActivityManager.openNoTransition(srcActivity, new Intent(srcActivity,
				desClass));
	}
	
	public void overridePendingTransitionOpen() {
		// 界面切换 覆盖效果
	}

	public void open(Intent intent) {
		if (mActivity != null) {
			mActivity.startActivity(intent);
			overridePendingTransitionOpen();
		}
	}

	public void open(Class<?> cls) {
		open(new Intent(mActivity, cls));
	}
	
	public void overridePendingTransitionClose() {
		// 界面切换 覆盖效果
	}

	/**
	 * Posts to the shared static handler; after delay milliseconds the activity finishes and the
	 * close transition hook runs.
	 */
	public void closeDelayed(int delay){
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				closeNoTransition();
				overridePendingTransitionClose();
			}
		}, delay);
	}

	public void close() {
		closeNoTransition();
		overridePendingTransitionClose();
	}

	public void close(int resultCode, Intent data) {
		closeNoTransition(resultCode, data);
		overridePendingTransitionClose();
	}

	public void close(int resultCode) {
		closeNoTransition(resultCode);
		overridePendingTransitionClose();
	}

	public void close(CloseListener closeListener) {
		closeNoTransition(closeListener);
		overridePendingTransitionClose();
	}

	public void closeNoTransition() {
		if (mActivity != null) {
			mActivity.finish();
		}
	}

	public void closeNoTransition(int resultCode, Intent data) {
		if (mActivity != null) {
			mActivity.setResult(resultCode, data);
			mActivity.finish();
		}
	}

	public void closeNoTransition(int resultCode) {
		if (mActivity != null) {
			mActivity.setResult(resultCode);
			mActivity.finish();
		}
	}

	/**
	 * The listener runs before finish, while the activity is still open.
	 */
	public void closeNoTransition(CloseListener closeListener) {
		if (mActivity != null) {
			if (closeListener != null) {
				closeListener.close(mActivity);
			}
			mActivity.finish();
		}
	}

	/**
	 * 快速判断点击
	 */
	public static class CheckOnceClick {
		private long clickTime;
		private long interval = 500;

		public boolean onceClick() {
			long time = System.currentTimeMillis();
			long timeD = time - clickTime;
			// Rejects a click within interval ms of the last accepted one, and rejected clicks
			// leave clickTime unchanged. Example: accepted at 1000, then 1300 gives 300 and false,
			// then 1600 gives 600 and true; a difference of 0 or less passes.
			if (0 < timeD && timeD < interval) {
				return false;
			}
			clickTime = time;
			return true;
		}
	}

	/**
	 * 双击Finish
	 */
	public static class DoubleClickFinish {

		private long clickTime;
		private long interval = 3000;
		private String message = "再按一次退出应用";

		public DoubleClickFinish() {
		}

		public DoubleClickFinish(long interval, String message) {
			this();
			this.interval = interval;
			this.message = message;
		}

		public boolean exit(Context srcActivity) {
			boolean exit = false;
			// A press within interval ms of the last recorded one returns true; otherwise the time
			// is recorded and the message toasted. Example with 3000: presses at 10000 and 12000
			// give false, then true. clickTime starts at 0, so with the default interval the first
			// press toasts.
			if ((System.currentTimeMillis() - clickTime) < interval) {
				exit = true;
			} else {
				clickTime = System.currentTimeMillis();
				Toast.makeText(srcActivity, message, Toast.LENGTH_SHORT).show();
			}
			return exit;
		}
	}

	public interface DialogOption {
	}

	public interface CloseListener {
		public void close(Activity srcActivity);
	}

}
