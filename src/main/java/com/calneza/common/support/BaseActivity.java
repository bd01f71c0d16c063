/*
 * Base for plain activities. On creation it records itself in the application's activity map and
 * runs the specialInitialize hook. It then wraps the framework onCreate between ActivityUtil's
 * before and after calls, and removes itself from the map on destroy. String view lookups and
 * getActivity both go through the ActivityManager held by ActivityUtil, so they work only after
 * onCreate has built it.
 */
package com.calneza.common.support;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.calneza.common.R;
import com.calneza.common.support.manager.ActivityManager;
import com.calneza.common.support.utils.ActivityUtil;

public abstract class BaseActivity extends Activity implements IBaseListener {

  protected ActivityUtil activityUtil;
  protected Context currentActivity;
  protected String target;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The class name string is the map key, so while one instance of a class is recorded, a second
    // one is not.
    target = this.getClass().toString();
    currentActivity = this;
    BaseApplication.push(getTarget(), this);
    try {
      // Runs before ActivityUtil exists, so an override must not call getActivityManager or the
      // string findViewById.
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
    // Removes the map entry only if this instance is the one recorded under the target.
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
    // The header views may be missing from the layout; the null checks make both header methods do
    // nothing then.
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
