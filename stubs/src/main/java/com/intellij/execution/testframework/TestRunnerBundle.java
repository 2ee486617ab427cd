// Stand-in for the host platform: the test runner's message bundle (a message is its key).
package com.intellij.execution.testframework;

import java.text.MessageFormat;

/** Its texts are not here, so a message is its key with the parameters filled in. */
public final class TestRunnerBundle {
  public static String message(String key, Object... params) {
    return params.length == 0 ? key : MessageFormat.format(key, params);
  }
}
