// Stand-in for the host platform: facts about the running application; it runs in an integration test
// when the system property idea.is.integration.test is true.
package com.intellij.openapi.application.ex;

public final class ApplicationManagerEx {
  public static boolean isInIntegrationTest() {
    return Boolean.getBoolean("idea.is.integration.test");
  }
}
