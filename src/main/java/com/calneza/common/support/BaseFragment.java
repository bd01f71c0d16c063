/*
 * Fragment base whose layout id comes from onBeforeCreate or, failing that, from a ContentView
 * annotation on the class or a superclass. onCreate fixes layoutResId. onCreateView inflates it,
 * keeps the root in view and calls initComponent, and onActivityCreated then calls setComponent.
 * View lookups search only that inflated root.
 */
package com.calneza.common.support;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calneza.common.target.ContentView;
import com.calneza.common.utils.LoggerUtils;
import com.calneza.common.utils.ResourceUtils;

public abstract class BaseFragment extends Fragment implements IBaseListener {

  protected View view;
  protected int layoutResId;

  /**
   * Walks up from the runtime class and returns 0 once it reaches Fragment or Object without
   * finding the annotation.
   */
  protected int reflectContentView() {
    Class<?> Cls = this.getClass();
    while (!Cls.isAnnotationPresent(ContentView.class)) {
      if ((Cls = Cls.getSuperclass()) == Fragment.class || Cls == Object.class) {
        return 0;
      }
    }
    ContentView contentView = Cls.getAnnotation(ContentView.class);
    return contentView.value();
  }

  @SuppressWarnings("deprecation")
  @Override
  public View findViewById(String resId) {
    // An id of 0 or below from ResourceUtils gives null without a lookup.
    int id = ResourceUtils.getViewId(this.getActivity(), resId);
    return (id > 0 ? this.findViewById(id) : null);
  }

  public View findViewById(int resId) {
    // Returns null before onCreateView has inflated a layout, because view is still null then.
    return (view != null ? view.findViewById(resId) : view);
  }

  /**
   * Example: if onBeforeCreate returns 0, the annotation's id is used; if that is also 0,
   * layoutResId keeps 0. Reflection errors are logged, not thrown.
   */
  public void setContentView(int layoutResID) {
    try {
      if (layoutResID <= DEFAULT_LAYOUT_ID) {
        layoutResID = this.reflectContentView();
      }
      if (layoutResID > DEFAULT_LAYOUT_ID) {
        layoutResId = layoutResID;
      }
    } catch (Exception ex) {
      LoggerUtils.Console(this.getClass().getName() + "setContentView", ex.getMessage());
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    layoutResId = this.onBeforeCreate();
    super.onCreate(savedInstanceState);
    this.setContentView(layoutResId);
    this.onAfterCreate();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (layoutResId > DEFAULT_LAYOUT_ID) {
      view = inflater.inflate(layoutResId, container, false);
      this.initComponent();
      return view;
    }
    // Without a positive layout id, the framework default is returned and initComponent is not
    // called.
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    this.setComponent(savedInstanceState);
  }
}
