// Stand-in for the host platform: helpers over exceptions.
package com.intellij.util;

public final class ExceptionUtil {
  private ExceptionUtil() { }

  /** The message of [e], or of the first cause that has one; null when none has. */
  public static String getMessage(Throwable e) {
    for (Throwable t = e; t != null; t = t.getCause()) {
      if (t.getMessage() != null) return t.getMessage();
    }
    return null;
  }
}
