// Stand-in for the host platform: the common button texts.
package com.intellij;

public final class CommonBundle {
  public static String getCancelButtonText() {
    return "Cancel";
  }

  /** The text of [key], derived from its last part: "button.ok" gives "Ok"; the platform's bundle isn't here. */
  public static String message(String key, Object... params) {
    String last = key.substring(key.lastIndexOf('.') + 1);
    return last.isEmpty() ? key : Character.toUpperCase(last.charAt(0)) + last.substring(1);
  }

  public static String getErrorTitle() {
    return "Error";
  }
}
