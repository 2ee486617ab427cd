package com.intellij.ide.licensing;

/**
 * Holds two texts; it does not extend Throwable, so it cannot be thrown.
 */
public class LoadException {
  private final String text;
  private final String text2;

  public LoadException(long key, String text, String text2) {
    this.text = text;
    this.text2 = text2;
  }
}
