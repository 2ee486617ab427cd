package com.jetbrains.secure.core;

public class StateRuntimeException extends RuntimeFailure {
  public StateRuntimeException() {
  }

  public StateRuntimeException(final String message) {
    super(message);
  }
}
