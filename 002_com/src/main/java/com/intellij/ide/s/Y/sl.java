package com.intellij.ide.s.Y;

public class sl {
  /**
   * Holds one text.
   */
  private final String text;

  public sl(String text) {
    this.text = text;
  }
}
