/*
 * Manages the login state kept in preferences: autoLogin replays the saved account and password
 * through login, and loginSuccess or autoLoginFail then sends the user to the main or login page.
 * The isAutologin flag is shared by these methods so that credentials are saved only after a
 * manual login. store writes the user object to a file, and clearUsrInfo drops the saved password
 * and key. Factory creates the concrete service by reflection.
 */
package com.calneza.framework.usr;

import android.content.Context;
import android.text.TextUtils;

import com.calneza.common.handle.BaseRequestParam;
import com.calneza.common.subscriber.Subscriber;
import com.calneza.common.subscriber.SubscriberManager;
import com.calneza.common.subscriber.UserDetail;
import com.calneza.common.utils.FileUtils;
import com.calneza.common.utils.LoggerUtils;
import com.calneza.common.utils.ObjectDatUtils;
import com.calneza.common.utils.PreferenceUtils;

public abstract class UserService<T extends UserDetail> implements SubscriberManager<T> {

    /**
     * 用户登录名
     */
    public static final String KEY_ACCOUNT = "acccount";

    /**
     * 用户密码
     */
    public static final String KEY_PASSWORD = "pwd";

    /**
     * 用户主键
     */
    public static final String KEY_PK = "pk";

    /**
     * 用户是否新登录
     */
    public static final String KEY_IS_NEW = "cjl_new";

    protected Context context;

    /**
     * Set only by autoLogin and reset by loginSuccess or autoLoginFail. It marks the current login
     * attempt as a replay of stored credentials.
     */
    protected boolean isAutologin = false;

    public UserService(Context context) {
        setContext(context);
    }

    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * Needs both stored values to be non-empty; otherwise it goes straight to the login page
     * without calling login.
     */
    public void autoLogin() {
        String account = PreferenceUtils.getPrefString(context, KEY_ACCOUNT, "");
        String password = PreferenceUtils.getPrefString(context, KEY_PASSWORD, "");
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            isAutologin = true;
            login(new Subscriber<>(account, password));
        } else
            toLoginPage();
    }

    @Override
    public void edit(BaseRequestParam param) {

    }

    @Override
    public void password(BaseRequestParam param) {

    }

    /**
     * Goes to the main page and sets KEY_IS_NEW even when normal is null. In that case the
     * credentials and the uid are left unchanged.
     */
    protected void loginSuccess(Subscriber<T> normal, T usr) {
        if (normal != null) {
            normal.setDetails(usr);
            normal = extendSubscriber(normal);
            // During auto-login the stored credentials are already the ones used, so they are not
            // written again.
            if (!isAutologin) {
                PreferenceUtils.setPrefString(context, KEY_ACCOUNT, normal.getAccount());
                PreferenceUtils.setPrefString(context, KEY_PASSWORD, normal.getPassword());
            }
            PreferenceUtils.setPrefLong(context, KEY_PK, normal.getUid());
        }

        isAutologin = false;
        PreferenceUtils.setPrefBoolean(context, KEY_IS_NEW, true);
        toMainPage();
    }

    protected Subscriber<T> extendSubscriber(Subscriber<T> normal) {
        return normal;
    }

    /**
     * Returns true when it handled the failure by sending an auto-login back to the login page.
     * Returns false for a manual login, leaving the caller to report the error.
     */
    protected boolean autoLoginFail() {
        if (isAutologin) {
            isAutologin = false;
            toLoginPage();
            return true;
        } else
            return false;
    }

    /**
     * Serializes the user into the app files directory, in a file named after the user's class
     * name, so each subclass gets its own file. Returns false for null input or any write failure.
     */
    protected boolean store(T usr) {
        if (usr != null) {
            try {
                ObjectDatUtils.object2Dat(usr, FileUtils.combine(context.getFilesDir().getAbsolutePath(), usr.getClass().getName()));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Keeps the account so the login screen can still pre-fill it. An empty password makes the
     * next autoLogin go to the login page.
     */
    protected void clearUsrInfo() {
        if (context != null) {
            PreferenceUtils.setPrefString(context, KEY_PASSWORD, "");
            PreferenceUtils.setPrefLong(context, KEY_PK, 0L);
        }
    }

    public abstract void toLoginPage();

    public abstract void toRegisterPage();

    public abstract void toMainPage();


    public final static class Factory {
        /**
         * Walks from entityType up through its superclasses and returns the first one built
         * through a public (Context) constructor. A failed attempt is logged and the search moves
         * to the parent. Returns null if Object is reached first.
         */
        public static <T extends UserService<?>> T getInstance(Context context, Class<?> entityType) {
            Class<?> type = entityType;

            while (type != Object.class) {
                if (type.getConstructors().length > 0) {
                    try {
                        return (T) type.getConstructor(Context.class).newInstance(context);
                    } catch (Exception e) {
                        LoggerUtils.Console("createObject", e.getMessage());
                    }
                }
                type = type.getSuperclass();
            }

            return null;
        }

    }
}
