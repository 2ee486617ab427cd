package com.intellij.ide.s.Y;

/**
 * Holds one text.
 */
public class Wr {
  private final String text;

  public Wr(String text, long key) {
    this.text = text;
  }
}
