// Stand-in for the host platform's coverage plug-in: its message bundle (a message is its key).
package com.intellij.coverage;

import java.text.MessageFormat;

/** The coverage plug-in's bundle; its texts are not here, so a message is its key with the parameters filled in. */
public final class CoverageBundle {
  public static String message(String key, Object... params) {
    return params.length == 0 ? key : MessageFormat.format(key, params);
  }
}
