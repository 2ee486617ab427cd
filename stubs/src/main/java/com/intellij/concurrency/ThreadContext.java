// Stand-in for the host platform: the coroutine context a thread carries. Threads carry none here.
package com.intellij.concurrency;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class ThreadContext {
  public static CoroutineContext currentThreadContext() {
    return EmptyCoroutineContext.INSTANCE;
  }
}
