package com.intellij.ide.s.Y;

/** A licence key file could not be read or written. */
public class l extends RuntimeException {
  public l(Object source, Throwable cause) {
    // The message is String.valueOf(source), so a null source gives the message "null".
    super(String.valueOf(source), cause);
  }
}
