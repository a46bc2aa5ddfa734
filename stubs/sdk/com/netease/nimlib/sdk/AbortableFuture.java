// Stand-in for the NetEase NIM SDK abortable call result handle.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
