package com.intellij.ide.s.Y;

/**
 * Holds one text.
 */
public class WD {
  private final String text;

  public WD(String text) {
    this.text = text;
  }
}
