package com.intellij.ide.remote2;

/**
 * Unchecked, and it has no constructor that takes a cause.
 */
public class PropertyException extends RuntimeException {
  public PropertyException() {
  }

  public PropertyException(String message) {
    super(message);
  }
}
