package com.intellij.ide.s.Y;

/**
 * Extends com.intellij.s.X.s, not the exception s of this package.
 */
public class Wk extends com.intellij.s.X.s {
  private final String text;
  private final String text2;
  private final String text3;
  private final int value;
  private final String text4;
  private final String text5;
  private final String text6;

  /**
   * Only the texts and the int are kept.
   */
  public Wk(String text, long key, long key2, String text2, String text3, int value, String text4, String text5, String text6) {
    this.text = text;
    this.text2 = text2;
    this.text3 = text3;
    this.value = value;
    this.text4 = text4;
    this.text5 = text5;
    this.text6 = text6;
  }
}
