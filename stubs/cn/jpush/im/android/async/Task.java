// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.async;

public class Task<T> {
    public static <T> Task<T> forResult(T value) { return null; }
    public static Task<Void> call(Runnable runnable) { return null; }
    public <R> Task<R> continueWith(Continuation<T, R> continuation) { return null; }
    public <R> Task<R> continueWithTask(Continuation<T, Task<R>> continuation) { return null; }
    public T getResult() { return null; }
}
