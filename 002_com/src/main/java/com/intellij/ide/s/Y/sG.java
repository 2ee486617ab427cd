package com.intellij.ide.s.Y;

/**
 * Unchecked, and it has no constructor that takes a cause.
 */
public class sG extends RuntimeException {
  public sG() {
  }

  public sG(String message) {
    super(message);
  }
}
