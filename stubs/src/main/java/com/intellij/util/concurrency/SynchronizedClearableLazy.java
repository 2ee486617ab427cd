// Stand-in for the host platform: a value computed on first use, which can be dropped to be computed again.
package com.intellij.util.concurrency;

import java.util.function.Supplier;

public final class SynchronizedClearableLazy<T> implements Supplier<T> {
  private final Supplier<? extends T> myInitializer;
  private T myValue;
  private boolean myComputed;

  public SynchronizedClearableLazy(Supplier<? extends T> initializer) {
    myInitializer = initializer;
  }

  @Override
  public synchronized T get() {
    if (!myComputed) {
      myValue = myInitializer.get();
      myComputed = true;
    }
    return myValue;
  }

  public synchronized void drop() {
    myComputed = false;
    myValue = null;
  }
}
