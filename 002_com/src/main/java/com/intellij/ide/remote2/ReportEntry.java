package com.intellij.ide.remote2;

public class ReportEntry {
  private final String text;

  /**
   * Only the text is kept.
   */
  public ReportEntry(short keyHigh, String text, short keyMiddle, int keyLow) {
    this.text = text;
  }
}
