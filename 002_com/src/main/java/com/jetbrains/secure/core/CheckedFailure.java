package com.jetbrains.secure.core;

public class CheckedFailure extends WrappedException {
  public CheckedFailure() {
  }

  public CheckedFailure(final String s) {
    super(s);
  }
}
