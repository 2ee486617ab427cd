package com.intellij.ide.s.Y;

public class WR {
  /**
   * Each constructor sets only one of the two fields, so the other stays null.
   */
  private Object value;
  private String text;

  public WR(long key, Object value) {
    this.value = value;
  }

  public WR(long key, String text) {
    this.text = text;
  }
}
