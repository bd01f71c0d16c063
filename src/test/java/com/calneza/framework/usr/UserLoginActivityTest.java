/*
 * Robolectric tests of UserLoginActivity through a subclass that builds the login views in code
 * and sends its forget and register actions to TestUserService's page list. open() starts the
 * activity, fills the fields and clicks confirm. The tests then check the order of recorded pages,
 * the preferences and file the service stored, and the toasts shown. The static lists outlive each
 * test, so clear() empties them before every case.
 */
package com.calneza.framework.usr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calneza.common.R;
import com.calneza.common.subscriber.UserDetail;
import com.calneza.common.utils.PreferenceUtils;
import com.calneza.common.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    /** The caller's login screen: its layout holds the login_* views, built here in code. */
    public static class LoginActivity extends UserLoginActivity<TestUserService, UserDetail> {
        @Override
        public boolean initComponent() {
            LinearLayout layout = new LinearLayout(this);
            // The ids given here are the ones the tests and the base class look up with
            // findViewById.
            layout.addView(field(R.id.login_edt_account));
            layout.addView(field(R.id.login_edt_password));
            for (int id : new int[]{R.id.login_btn_confirm, R.id.login_btn_forgetPassword, R.id.login_btn_register}) {
                Button button = new Button(this);
                button.setId(id);
                layout.addView(button);
            }
            // The layout is set before super.initComponent() runs, so the views exist when the
            // base class's set-up runs.
            setContentView(layout);
            return super.initComponent();
        }

        EditText field(int id) {
            EditText edit = new EditText(this);
            edit.setId(id);
            return edit;
        }

        @Override
        protected void todoForgetPassword() {
            // Written straight to the shared list, while register goes through usrSvr, so both
            // show up in the same ordered list.
            TestUserService.pages.add("forget");
        }

        @Override
        protected void todoRegister() {
            usrSvr.toRegisterPage();
        }
    }

    @Before
    public void clear() {
        TestUserService.pages.clear();
        TestUserService.sent.clear();
    }

    /**
     * A null account leaves the field as the activity filled it, which lets a test see the stored
     * account; the password is always typed.
     */
    LoginActivity open(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (account != null) ((EditText) activity.findViewById(R.id.login_edt_account)).setText(account);
        ((EditText) activity.findViewById(R.id.login_edt_password)).setText(password);
        activity.findViewById(R.id.login_btn_confirm).performClick();
        return activity;
    }

    @Test
    public void loginStoresTheUserAndOpensTheMainPage() {
        LoginActivity activity = open("guest", "secret");
        Context context = activity.getApplicationContext();
        // Only "main": a successful login moves on to the main page and records nothing else.
        assertEquals(Arrays.asList("main"), TestUserService.pages);
        assertEquals("guest", PreferenceUtils.getPrefString(context, UserService.KEY_ACCOUNT, ""));
        assertEquals("secret", PreferenceUtils.getPrefString(context, UserService.KEY_PASSWORD, ""));
        assertEquals(7L, PreferenceUtils.getPrefLong(context, UserService.KEY_PK, 0));
        assertTrue(PreferenceUtils.getPrefBoolean(context, UserService.KEY_IS_NEW, false));
        // store(usr) writes a file named after the UserDetail class in the app's files directory.
        assertTrue(new File(context.getFilesDir(), UserDetail.class.getName()).exists());

        activity.findViewById(R.id.login_btn_register).performClick();
        activity.findViewById(R.id.login_btn_forgetPassword).performClick();
        activity.usrSvr.logout();
        // The defaults "x" and 1 differ from the expected "" and 0, so the asserts pass only if
        // logout wrote the cleared values, not merely because the keys are missing.
        assertEquals("", PreferenceUtils.getPrefString(context, UserService.KEY_PASSWORD, "x"));
        assertEquals(0L, PreferenceUtils.getPrefLong(context, UserService.KEY_PK, 1));
        // the next screen shows the stored account; without a password auto-login opens the login page
        activity = open(null, "wrong");
        // The account survives logout and fills the field on the next screen; the typed password
        // "wrong" is then refused.
        assertEquals("guest", ((EditText) activity.findViewById(R.id.login_edt_account)).getText().toString());
        activity.usrSvr.autoLogin();
        // Order traced: main (login), register and forget (clicks), refused (wrong password),
        // login (auto-login with the cleared password).
        assertEquals(Arrays.asList("main", "register", "forget", "refused", "login"), TestUserService.pages);
    }

    @Test
    public void anEmptyFieldShowsThePromptAndSendsNothing() {
        // A password of one space counts as empty, just as the empty account below does.
        open("guest", " ");
        open("", "secret");
        assertTrue(TestUserService.sent.isEmpty());
        assertEquals("请输入账号或密码", ShadowToast.getTextOfLatestToast());
        // One toast per refused click; neither reached login, so sent stays empty.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
