// Plain stand-in for the OkGo HTTP client's cache modes (not served): the one constant the app uses.
package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT
}
