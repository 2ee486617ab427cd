// Stand-in for the JavaScript language core: merges the commit requests of a library manager that come
// within a delay into one commit, with the last request's rescanning info.
package com.intellij.lang.javascript.library;

import com.intellij.openapi.project.RootsChangeRescanningInfo;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class LibraryCommitChangesMerger {
  private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(runnable -> {
    Thread thread = new Thread(runnable, "library commit merger");
    thread.setDaemon(true);
    return thread;
  });

  private final JSLibraryManager myManager;
  private final int myDelayMillis;
  private boolean myScheduled;
  private RootsChangeRescanningInfo myInfo;

  public LibraryCommitChangesMerger(JSLibraryManager manager, int delayMillis) {
    myManager = manager;
    myDelayMillis = delayMillis;
  }

  public synchronized void request(RootsChangeRescanningInfo info) {
    myInfo = info;
    if (!myScheduled) {
      myScheduled = true;
      EXECUTOR.schedule(this::commit, myDelayMillis, TimeUnit.MILLISECONDS);
    }
  }

  private void commit() {
    RootsChangeRescanningInfo info;
    synchronized (this) {
      myScheduled = false;
      info = myInfo;
    }
    myManager.commitChanges(info);
  }
}
