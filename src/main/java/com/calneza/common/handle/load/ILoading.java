/*
 * Supplies a context and creates or looks up BaseLoading instances by index.
 */
package com.calneza.common.handle.load;

import android.content.Context;

/**
 * <p/>
 * 加载界面接口
 * <p/>
 */
public interface ILoading {

    Context getLoadingContext();

    BaseLoading initLoading();

    BaseLoading getLoading(int index);

}
