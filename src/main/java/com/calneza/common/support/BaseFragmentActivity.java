/*
 * Same base behaviour as BaseActivity, but built on the support-library FragmentActivity so
 * subclasses can host fragments. Creation records the activity in the application map under its
 * class name string, runs specialInitialize, then wraps the framework onCreate in ActivityUtil's
 * before and after steps, and destroy removes it again. Lookups by id name and getActivity depend
 * on the ActivityManager that ActivityUtil supplies, so they are usable only after onCreate.
 */
package com.calneza.common.support;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.calneza.common.R;
import com.calneza.common.support.manager.ActivityManager;
import com.calneza.common.support.utils.ActivityUtil;

public abstract class BaseFragmentActivity extends FragmentActivity implements IBaseListener {
  protected ActivityUtil activityUtil;
  protected Context currentActivity;
  protected String target;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Because the key is the class name, only the first live instance of a given subclass is held
    // in the application map.
    target = this.getClass().toString();
    currentActivity = this;
    BaseApplication.push(getTarget(), this);
    try {
      // Called before activityUtil is assigned, so overriding code cannot yet use the
      // ActivityManager.
      this.specialInitialize();
      activityUtil = new ActivityUtil(this);
      activityUtil.onCreateBefore(savedInstanceState);
      super.onCreate(savedInstanceState);
      activityUtil.onCreateAfter(savedInstanceState);
    } catch (Exception ex) {
      // Exceptions are printed and rethrown, so a half set up activity does not go on.
      ex.printStackTrace();
      throw new RuntimeException(ex);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Runs after the framework teardown; pull ignores this call unless the recorded entry is this
    // very instance.
    BaseApplication.pull(getTarget(), this);
  }

  @Override
  public View findViewById(String resId) {
    return this.getActivityManager().findViewById(resId);
  }

  @Override
  public String getTarget() {
    return target;
  }

  /**
   * 获取activity管理对象
   * 其中封装了标准findviewbyid和特殊化findviewbyid方法v viewutil
   * 用此方法调用findviewbyid
   */
  public ActivityManager getActivityManager() {
    return activityUtil.getActivityManager();
  }

  protected Activity getActivity() {
    return this.getActivityManager().getActivity();
  }

  protected Context getContext() {
    return currentActivity;
  }

  public void specialInitialize() {
    Log.i("ACTIVITY", "[" + this.getClass().getSimpleName()
        + "] specialInitialize在 oncreate() 内最先执行,如有特殊需求重载此方法");
  }

  public void setHeaderBackClickListener(View.OnClickListener listener) {
    // Missing header views are skipped by the null checks, so layouts without a header are fine.
    View v = this.findViewById(R.id.header_back);
    if (v != null) {
      v.setOnClickListener(listener);
    }
  }

  public void setHeaderTitle(String title) {
    TextView v = this.findViewById(R.id.header_title);
    if (v != null) {
      v.setText(title);
    }
  }
}
