package com.intellij.ide.s.Y;

/**
 * Unchecked, and it has no constructor that takes a cause.
 */
public class sI extends RuntimeException {
  public sI() {
  }

  public sI(String message) {
    super(message);
  }
}
