package com.intellij.ide.remote2;

/**
 * Unchecked, so it can leave any method without a throws clause; it has no constructor that takes
 * a cause.
 */
public class Bailout extends RuntimeException {
  public Bailout() {
  }

  public Bailout(String message) {
    super(message);
  }
}
