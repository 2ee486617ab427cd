package com.jetbrains.secure.core;

public class RuntimeFailure extends RuntimeException {
  /**
   * Creates a RuntimeFailure.
   */
  public RuntimeFailure() {
  }

  public RuntimeFailure(final String message) {
    super(message);
  }
}
