// Plain stand-in for the OkGo HTTP client's cookie store (not served): nothing sends a request
// through OkGo, so there are no cookies to keep.
package com.lzy.okgo.cookie.store;

public class PersistentCookieStore {
}
