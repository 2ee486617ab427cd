package com.jetbrains.secure.core;

public class WrappedException extends Exception {
  private Throwable cause;

  public WrappedException() {
  }

  public WrappedException(final String s) {
    super(s);
  }

  @Override
  public Throwable getCause() {
    return this.cause;
  }
}
