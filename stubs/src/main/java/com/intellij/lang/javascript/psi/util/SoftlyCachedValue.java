// Stand-in for the JavaScript language core: a value kept softly in user data while its tracker stays unchanged.
package com.intellij.lang.javascript.psi.util;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.UserDataHolder;

import java.lang.ref.SoftReference;
import java.util.function.Supplier;

public final class SoftlyCachedValue<T> {
  private final SoftReference<T> myValue;
  private final ModificationTracker myTracker;
  private final long myCount;

  public SoftlyCachedValue(T value, ModificationTracker tracker) {
    myValue = new SoftReference<>(value);
    myTracker = tracker;
    myCount = tracker.getModificationCount();
  }

  private T getUpToDate() {
    return myTracker.getModificationCount() == myCount ? myValue.get() : null;
  }

  public static <T> T getOrComputeOnce(UserDataHolder holder, Key<SoftlyCachedValue<T>> key, Supplier<SoftlyCachedValue<T>> compute) {
    synchronized (holder) {
      SoftlyCachedValue<T> cached = holder.getUserData(key);
      T value = cached == null ? null : cached.getUpToDate();
      if (value != null) return value;
      SoftlyCachedValue<T> computed = compute.get();
      holder.putUserData(key, computed);
      return computed.myValue.get();
    }
  }

  /** A strong holder, so that a null result can be cached too. */
  public static final class FinalRef<V> {
    private static final FinalRef<?> NULL = new FinalRef<>(null);
    private final V myValue;

    public FinalRef(V value) {
      myValue = value;
    }

    @SuppressWarnings("unchecked")
    public static <V> FinalRef<V> nullRef() {
      return (FinalRef<V>)NULL;
    }

    public V getValue() {
      return myValue;
    }
  }
}
