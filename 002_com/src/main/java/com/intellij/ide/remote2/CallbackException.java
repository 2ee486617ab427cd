package com.intellij.ide.remote2;

/**
 * Unchecked, and it has no constructor that takes a cause.
 */
public class CallbackException extends RuntimeException {
  public CallbackException() {
  }

  public CallbackException(String message) {
    super(message);
  }
}
