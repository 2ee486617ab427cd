package com.intellij.ide.access.dialog;

import com.intellij.ide.AppLifecycleListener;

/** Runs its work when the application has started. */
class RunOnStartListener implements AppLifecycleListener {
  private final Runnable runnable;

  RunOnStartListener(Runnable runnable) {
    this.runnable = runnable;
  }

  @Override
  public void appStarted() {
    // Runs on every appStarted call, and an exception from the work reaches the caller of
    // appStarted.
    runnable.run();
  }
}
