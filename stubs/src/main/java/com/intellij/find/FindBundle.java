// Stand-in for the host platform: the find message bundle (a message is its key).
package com.intellij.find;

import java.text.MessageFormat;

/** The host's message bundle; its texts are not here, so a message is its key with the parameters filled in. */
public final class FindBundle {
  public static String message(String key, Object... params) {
    return params.length == 0 ? key : MessageFormat.format(key, params);
  }
}
