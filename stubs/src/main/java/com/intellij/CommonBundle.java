// Stand-in for the host platform: the common button texts.
package com.intellij;

public final class CommonBundle {
  public static String getOkButtonText() {
    return "OK";
  }

  public static String getCancelButtonText() {
    return "Cancel";
  }
}
