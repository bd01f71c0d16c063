/*
 * After the activity is created, builds the user service of the type given as the subclass's first
 * generic argument, passing this activity as its context.
 */
package com.calneza.framework.usr;

import com.calneza.common.subscriber.UserDetail;
import com.calneza.common.support.BaseActivity;
import com.calneza.common.utils.refl.GenericTypeUtils;

public abstract class UserServiceActivity<T extends UserService<? extends UserDetail>> extends BaseActivity {

    /**
     * Stays null when Factory finds no usable constructor, so callers must check it.
     */
    protected T usrSvr;


    @Override
    public boolean onAfterCreate() {
        usrSvr = UserService.Factory.getInstance(this,
                GenericTypeUtils.getGenericType(getClass(), 0));
        return false;
    }
}
