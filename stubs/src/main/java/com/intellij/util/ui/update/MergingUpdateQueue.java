// Stand-in for the host platform: runs queued updates after a quiet span; an update queued again in the span replaces the one of equal identity.
package com.intellij.util.ui.update;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Queued updates run on one shared daemon timer thread, not on the Swing event thread, which the
 * platform's queue uses by default.
 */
public class MergingUpdateQueue {
  private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread thread = new Thread(r, "merging update queue");
    thread.setDaemon(true);
    return thread;
  });

  private final String name;
  private final int mergingTimeSpan;
  private final Map<Object, Update> pending = new LinkedHashMap<>();
  private ScheduledFuture<?> flush;

  public MergingUpdateQueue(String name, int mergingTimeSpan) {
    this.name = name;
    this.mergingTimeSpan = mergingTimeSpan;
  }

  public synchronized void queue(Update update) {
    pending.put(update.getIdentity(), update);
    if (flush != null) flush.cancel(false);
    flush = TIMER.schedule(this::flush, mergingTimeSpan, TimeUnit.MILLISECONDS);
  }

  public void flush() {
    Update[] updates;
    synchronized (this) {
      updates = pending.values().toArray(new Update[0]);
      pending.clear();
    }
    for (Update update : updates) update.run();
  }

  @Override
  public String toString() {
    return name;
  }
}
