/*
 * Declares login, logout, registration, profile editing and password change for subscribers with
 * details of type T.
 */
package com.calneza.common.subscriber;

import com.calneza.common.handle.BaseRequestParam;

public interface SubscriberManager<T extends UserDetail> {

    void login(Subscriber<T> subscriber);

    void logout();

    void register(BaseRequestParam registry);

    void edit(BaseRequestParam editor);

    void password(BaseRequestParam editor);
}
