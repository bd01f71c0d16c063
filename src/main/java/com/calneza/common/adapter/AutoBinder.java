/*
 * Binds fields or no-argument getters of any object to child views by reflection, so a list item
 * can be filled without a hand-written adapter. Bindings are registered in order with add, each
 * pairing a view id, a Field or Method, and a ViewBinder. setView reads each member from the value
 * and hands the result to that binding's ViewBinder. Child views found on a view's first bind are
 * cached in its tag for reuse.
 */
package com.calneza.common.adapter;

import android.view.View;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * >>>>> 自动解析对象并绑定值到控件上，提供不需要手动写{@link BaseAdapter}，提供通用的{@link AutoBinder}
 */
public class AutoBinder extends AdapterBinder {

	List<BindInfo> mBindList = new ArrayList<BindInfo>();

	public static class BindInfo {
		public int				viewId;
		public AccessibleObject	access;
		public ViewBinder		binder;

		public BindInfo(int id, AccessibleObject access, ViewBinder binder) {
			this.viewId = id;
			this.access = access;
			this.binder = binder;
		}

		/**
		 * Reads the member reflectively, calling a Method with no arguments; any failure is
		 * printed and yields null, which is still passed to the binder.
		 */
		public Object getValue(Object obj) {
			Object value = null;
			try {
				access.setAccessible(true);
				if (access instanceof Field) {
					Field field = (Field) access;
					value = field.get(obj);
				} else {
					Method method = (Method) access;
					value = method.invoke(obj);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return value;
		}
	}

	public AutoBinder add(int viewId, AccessibleObject access, ViewBinder binder) {
		mBindList.add(new BindInfo(viewId, access, binder));
		return this;
	}

	public AutoBinder add(int viewId, AccessibleObject access) {
		return this.add(viewId, access, ViewBinder.getDefault());
	}

	@Override
	public void setView(View view, Object value) {
		int cnts = mBindList.size();
		if (view == null || value == null || cnts <= 0) {return;}
		// The root view's tag must be null or an array cached here, and every binding must be
		// added before a view is first bound, since the cached array's length is fixed then.
		View[] viewHolders = (View[]) view.getTag();
		if (viewHolders == null) {
			viewHolders = new View[cnts];
			for (int i = 0; i < cnts; i++) {
				BindInfo bind = mBindList.get(i);
				viewHolders[i] = view.findViewById(bind.viewId);
				viewHolders[i].setTag(bind);
				bind.binder.setView(viewHolders[i], bind.getValue(value));
			}
			view.setTag(viewHolders);
		} else {
			for (int i = 0; i < cnts; i++) {
				BindInfo bind = (BindInfo) viewHolders[i].getTag();
				bind.binder.setView(viewHolders[i], bind.getValue(value));
			}
		}
	}
}
