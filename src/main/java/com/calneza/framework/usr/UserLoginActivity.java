package com.calneza.framework.usr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.calneza.common.R;
import com.calneza.common.subscriber.Subscriber;
import com.calneza.common.subscriber.UserDetail;
import com.calneza.common.support.manager.ActivityManager;
import com.calneza.common.utils.PreferenceUtils;
import com.calneza.common.widget.EditText;

public abstract class UserLoginActivity<P extends UserService<T>, T extends UserDetail>
        extends UserServiceActivity<P> implements View.OnClickListener {

    protected EditText edtAccount;

    protected EditText edtPassword;

    protected View btnForgetPwd;

    protected View btnConfirm;

    protected View btnRegister;

    protected static final String ACTION_LOGIN = ".action.login";


    @Override
    public int onBeforeCreate() {
        return 0;
    }

    /**
     * Each view is looked up with a null check before use, so a layout may leave out any of these
     * widgets and the listener is simply not attached.
     */
    @Override
    public boolean initComponent() {
        edtAccount = findViewById(R.id.login_edt_account);
        edtPassword = findViewById(R.id.login_edt_password);
        btnForgetPwd = findViewById(R.id.login_btn_forgetPassword);
        btnConfirm = findViewById(R.id.login_btn_confirm);
        btnRegister = findViewById(R.id.login_btn_register);

        if (btnForgetPwd != null)
            btnForgetPwd.setOnClickListener(this);

        if (btnConfirm != null)
            btnConfirm.setOnClickListener(this);

        if (btnRegister != null)
            btnRegister.setOnClickListener(this);

        return false;
    }


    @Override
    public void setComponent(Bundle saveInstanceState) {
        // Only the account is restored; the password field stays blank even when a password is
        // stored.
        if (edtAccount != null)
            edtAccount.setText(PreferenceUtils.getPrefString(currentActivity, UserService.KEY_ACCOUNT, ""));
    }

    @Override
    public void onClick(View v) {

        // Clicks are dispatched by view id; any id other than the three login buttons is ignored.
        if (v.getId() == R.id.login_btn_confirm) {
            todoConfirm();
        } else if (v.getId() == R.id.login_btn_forgetPassword) {
            todoForgetPassword();
        } else if (v.getId() == R.id.login_btn_register) {
            todoRegister();
        }

    }

    /**
     * The order is network check, then empty-input check, then login. A missing field counts as
     * empty input, and a null service means the tap does nothing.
     */
    protected void todoConfirm() {
        if (getActivityManager().isNetConnect()) {
            // Trimming means an account of only spaces is treated as empty and triggers
            // alertNoInput.
            String account = edtAccount == null ? "" : edtAccount.getText().toString().trim();
            String password = edtPassword == null ? "" : edtPassword.getText().toString().trim();

            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                alertNoInput();

            } else {
                if (usrSvr != null)
                    usrSvr.login(new Subscriber<>(account, password));
            }

        } else
            Toast.makeText(currentActivity, "网络连接失败", Toast.LENGTH_SHORT).show();

    }

    protected void alertNoInput() {
        Toast.makeText(currentActivity, "请输入账号或密码", Toast.LENGTH_SHORT).show();
    }

    protected abstract void todoForgetPassword();

    protected abstract void todoRegister();

    /**
     * Builds the action from the application package name, for example "com.example.app" gives
     * "com.example.app.action.login".
     */
    public static String getLoginAction(Context context) {
        return context.getApplicationContext().getPackageName() + ACTION_LOGIN;
    }

    /**
     * SINGLE_TOP with CLEAR_TOP brings an existing login activity to the front and removes the
     * activities above it, instead of stacking a new copy. isCloseCaller is then passed to
     * ActivityManager.closeCaller.
     */
    public static void open(Context context, boolean isCloseCaller) {
        ActivityManager.open(context, new Intent(getLoginAction(context)).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        ActivityManager.closeCaller(context, isCloseCaller);
    }

}
