// Stand-in for the host platform: the refactoring message bundle (a message is its key).
package com.intellij.refactoring;

import java.text.MessageFormat;

/** The host's message bundle; its texts are not here, so a message is its key with the parameters filled in. */
public final class RefactoringBundle {
  public static String message(String key, Object... params) {
    return params.length == 0 ? key : MessageFormat.format(key, params);
  }

  /** The message that a refactoring can't be done, then [message] on its own line. */
  public static String getCannotRefactorMessage(String message) {
    return message("cannot.perform.refactoring") + (message == null ? "" : "\n" + message);
  }
}
