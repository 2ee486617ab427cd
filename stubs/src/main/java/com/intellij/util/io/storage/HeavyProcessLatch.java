// Stand-in for the host platform: tells which heavy operation (indexing, syncing, processing) runs now, if any.
package com.intellij.util.io.storage;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public final class HeavyProcessLatch {
  public static final HeavyProcessLatch INSTANCE = new HeavyProcessLatch();

  public enum Type { Indexing, Syncing, Processing }

  private final List<Type> running = new CopyOnWriteArrayList<>();
  private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

  /** The operation that started last of those running, or null. */
  public Type getRunningOperationType() {
    return running.isEmpty() ? null : running.get(running.size() - 1);
  }

  /** Runs [listener] each time an operation starts or ends, until [parent] is disposed. */
  public void addListener(com.intellij.openapi.Disposable parent, Runnable listener) {
    listeners.add(listener);
    com.intellij.openapi.util.Disposer.register(parent, () -> listeners.remove(listener));
  }
}
