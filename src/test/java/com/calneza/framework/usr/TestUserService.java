/*
 * A UserService for the tests that accepts only the account guest with password secret and
 * records, in two static lists, each page it is asked to open and each subscriber sent to login. A
 * successful login sets uid 7, hands over to loginSuccess and then stores the user. The lists
 * belong to the class, not to an instance, so each test has to clear them first.
 */
package com.calneza.framework.usr;

import android.content.Context;

import com.calneza.common.handle.BaseRequestParam;
import com.calneza.common.subscriber.Subscriber;
import com.calneza.common.subscriber.UserDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * A library caller's UserService: one known account (guest / secret, uid 7); records the pages it
 * opens and the logins it is sent.
 */
public class TestUserService extends UserService<UserDetail> {
    public static final List<String> pages = new ArrayList<>();
    public static final List<Subscriber<UserDetail>> sent = new ArrayList<>();

    public TestUserService(Context context) {
        super(context);
    }

    @Override
    public void login(Subscriber<UserDetail> subscriber) {
        // Recorded before the check, so refused logins are counted too.
        sent.add(subscriber);
        if ("guest".equals(subscriber.getAccount()) && "secret".equals(subscriber.getPassword())) {
            UserDetail usr = new UserDetail();
            // Set before loginSuccess; the login test reads this 7 back under KEY_PK.
            subscriber.setUid(7);
            loginSuccess(subscriber, usr);
            store(usr);
        } else if (!autoLoginFail()) {
            // Recorded only when autoLoginFail() returns false; the wrong-password login in the
            // test lands here.
            pages.add("refused");
        }
    }

    @Override
    public void logout() {
        clearUsrInfo();
    }

    @Override
    public void register(BaseRequestParam registry) {
    }

    @Override
    public void toLoginPage() {
        pages.add("login");
    }

    @Override
    public void toRegisterPage() {
        pages.add("register");
    }

    @Override
    public void toMainPage() {
        pages.add("main");
    }
}
