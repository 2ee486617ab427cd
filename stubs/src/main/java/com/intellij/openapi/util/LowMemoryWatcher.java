// Stand-in for the host platform: runs the registered listeners when the host signals that memory is low.
package com.intellij.openapi.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LowMemoryWatcher {
  /**
   * Held strongly: a dropped watcher runs until stop(); the platform holds watchers weakly.
   */
  private static final List<LowMemoryWatcher> watchers = new CopyOnWriteArrayList<>();
  private final Runnable runnable;

  private LowMemoryWatcher(Runnable runnable) {
    this.runnable = runnable;
  }

  public static LowMemoryWatcher register(Runnable runnable) {
    LowMemoryWatcher watcher = new LowMemoryWatcher(runnable);
    watchers.add(watcher);
    return watcher;
  }

  /** When a watcher runs: on every low-memory signal, or only after a collection that left memory low. */
  public enum LowMemoryWatcherType { ALWAYS, ONLY_AFTER_GC }

  /** Registers [runnable] as above until [parentDisposable] is disposed; the host signals once for both types. */
  public static void register(Runnable runnable, LowMemoryWatcherType type, com.intellij.openapi.Disposable parentDisposable) {
    LowMemoryWatcher watcher = register(runnable);
    Disposer.register(parentDisposable, watcher::stop);
  }

  /** The host calls this when memory runs low. */
  public static void onLowMemorySignalReceived() {
    for (LowMemoryWatcher watcher : watchers) {
      watcher.runnable.run();
    }
  }

  public void stop() {
    watchers.remove(this);
  }
}
