package com.intellij.ide.access.dialog;

import com.intellij.openapi.application.Application;

/** Work to do once the application is ready. */
@FunctionalInterface
public interface ApplicationCallback {
  /**
   * A single method, so a lambda taking the Application can be passed.
   */
  void run(Application application);
}
