/*
 * An unchecked exception, made with or without a message, that also exposes a static string
 * through a getter.
 */
package com.jetbrains.codeWithMe.digest;

public class CipherException extends RuntimeException {
  public CipherException() {
  }

  public CipherException(String message) {
    super(message);
  }

  private static String marker;

  public static String marker() {
    return marker;
  }
}
