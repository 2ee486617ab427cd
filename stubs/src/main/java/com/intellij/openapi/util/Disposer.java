// Stand-in for the host platform: disposes children together with their parent.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class Disposer {
  private static final Map<Disposable, List<Disposable>> CHILDREN = new WeakHashMap<>();
  private static final java.util.Set<Disposable> DISPOSED = java.util.Collections.synchronizedSet(java.util.Collections.newSetFromMap(new WeakHashMap<>()));

  public static Disposable newDisposable() {
    // a new object each time: a lambda without captures would be one shared instance
    return new Disposable() {
      @Override
      public void dispose() { }
    };
  }

  /** A new disposable registered under [parent]; [debugName] names it. */
  public static Disposable newDisposable(Disposable parent, String debugName) {
    Disposable disposable = newDisposable();
    register(parent, disposable);
    return disposable;
  }

  /** A disposable that tells whether it has been disposed. */
  public static CheckedDisposable newCheckedDisposable() {
    return newCheckedDisposable((String)null);
  }

  /** A disposable that tells whether it has been disposed; [debugName] names it. */
  public static CheckedDisposable newCheckedDisposable(String debugName) {
    java.util.concurrent.atomic.AtomicBoolean disposed = new java.util.concurrent.atomic.AtomicBoolean();
    return new CheckedDisposable() {
      @Override
      public boolean isDisposed() { return disposed.get(); }

      @Override
      public void dispose() { disposed.set(true); }
    };
  }

  /** A disposable child of [parent] that tells whether it has been disposed. */
  public static CheckedDisposable newCheckedDisposable(Disposable parent) {
    CheckedDisposable disposable = newCheckedDisposable((String)null);
    register(parent, disposable);
    return disposable;
  }

  /** Registers [child] to go with [project]; the stand-in host never closes a project, so it stays. */
  public static void register(com.intellij.openapi.project.Project project, Disposable child) {
  }

  /**
   * Registers even under a parent already disposed; the platform's Disposer throws then.
   */
  public static void register(Disposable parent, Disposable child) {
    synchronized (CHILDREN) {
      CHILDREN.computeIfAbsent(parent, p -> new ArrayList<>()).add(child);
    }
  }

  public static void dispose(Disposable disposable) {
    List<Disposable> children;
    synchronized (CHILDREN) {
      children = CHILDREN.remove(disposable);
      CHILDREN.values().forEach(list -> list.remove(disposable));
    }
    // Children go in registration order here; the platform's Disposer disposes the last registered
    // first.
    if (children != null) children.forEach(Disposer::dispose);
    disposable.dispose();
    DISPOSED.add(disposable);
  }

  /** Registers [child] to go with [parent] unless [parent] is disposed already; tells whether it did. */
  public static boolean tryRegister(Disposable parent, Disposable child) {
    if (isDisposed(parent)) return false;
    register(parent, child);
    return true;
  }

  /** Whether [disposable] was disposed through this class. */
  public static boolean isDisposed(Disposable disposable) {
    return DISPOSED.contains(disposable);
  }
}
