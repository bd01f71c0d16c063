/*
 * Lifecycle contract for the base activities and fragment: a target id, hooks around creation,
 * lookup of views by id name, and component setup.
 */
package com.calneza.common.support;

import android.os.Bundle;
import android.view.View;

public interface IBaseListener {

  /**
   * BaseFragment treats layout ids at or below this as unset.
   */
  final int DEFAULT_LAYOUT_ID = 0;

  /**
   * 获取当前对象的标识
   */
  String getTarget();

  /**
   * 更改资源布局id的时机在此函数之中
   */
  int onBeforeCreate();

  /**
   * 创建完成后调用
   */
  boolean onAfterCreate();

  /**
   * activity级别的findviewbyid
   */
  View findViewById(String viewId);

  /**
   * 初始化界面试图对象，此处包含控件对象以及本地数据操作
   */
  boolean initComponent();

  /**
   * 设置demo级别的操作如setlistener，setadpter，setimageResource等
   */
  void setComponent(Bundle savedInstanceState);

}
