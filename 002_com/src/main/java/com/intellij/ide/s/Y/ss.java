package com.intellij.ide.s.Y;

/**
 * Unchecked, and it has no constructor that takes a cause.
 */
public class ss extends RuntimeException {
  public ss() {
  }

  public ss(String message) {
    super(message);
  }
}
