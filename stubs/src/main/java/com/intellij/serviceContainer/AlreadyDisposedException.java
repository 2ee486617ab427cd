// Stand-in for the host platform: thrown when something already disposed is used.
package com.intellij.serviceContainer;

public class AlreadyDisposedException extends IllegalStateException {
  public AlreadyDisposedException(String message) { super(message); }
}
