// Stand-in for the host platform: hands out the application the launcher started.
package com.intellij.openapi.application;

import launcher.Host;

public final class ApplicationManager {
  public static Application getApplication() {
    return Host.INSTANCE.getApplication();
  }
}
