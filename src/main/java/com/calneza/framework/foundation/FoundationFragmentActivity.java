/*
 * Fragment-activity form of the same base: default lifecycle hook results, and component setup
 * split into view lookup followed by listener setup.
 */
package com.calneza.framework.foundation;

import com.calneza.common.support.BaseFragmentActivity;
import com.calneza.common.target.ActivityMgrTarget;

@ActivityMgrTarget(fillSrceen = false, noTitle = true)
public abstract class FoundationFragmentActivity extends
        BaseFragmentActivity {

    @Override
    public int onBeforeCreate() {
        return 0;
    }


    @Override
    public boolean onAfterCreate() {
        return false;
    }

    @Override
    public boolean initComponent() {
        // Lookup runs first so that listeners attach to views already assigned.
        findViewById();
        setListener();
        return false;
    }


    /**
     *  找控件下的组件id
     */
     protected abstract void findViewById();

    /**
     *  组件设置监听
     */
     protected abstract void setListener();

}
