// Stand-in for the host platform: tells whether indexes are being built; no indexing runs here, so never.
package com.intellij.openapi.project;

public final class DumbService {
  private DumbService() {
  }

  public static boolean isDumb(Project project) {
    return false;
  }

  /** Whether [o] works while indexes are built: it is marked DumbAware. */
  public static boolean isDumbAware(Object o) {
    return o instanceof DumbAware;
  }

  public static DumbService getInstance(Project project) {
    // A new instance on each call; the platform gives one per project.
    return new DumbService();
  }

  /** Runs [runnable] once indexes are built: now, as they never are being built. */
  public void runWhenSmart(Runnable runnable) {
    runnable.run();
  }

  /** Runs [runnable] later on the event thread once indexes are built: as they never are being built, just later. */
  public void smartInvokeLater(Runnable runnable, com.intellij.openapi.application.ModalityState modalityState) {
    com.intellij.openapi.application.ApplicationManager.getApplication().invokeLater(runnable, modalityState);
  }

  /** Whether [action] may run now: always, as indexes are never being built. */
  public boolean isUsableInCurrentContext(Object action) {
    return true;
  }

  /** Whether indexes are being built: never here. */
  public boolean isDumb() {
    return false;
  }
}
