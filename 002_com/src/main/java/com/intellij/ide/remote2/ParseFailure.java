package com.intellij.ide.remote2;

/**
 * Unchecked, and it has no constructor that takes a cause.
 */
public class ParseFailure extends RuntimeException {
  public ParseFailure() {
  }

  public ParseFailure(String message) {
    super(message);
  }
}
