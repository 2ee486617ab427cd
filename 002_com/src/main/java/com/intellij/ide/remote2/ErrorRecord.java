package com.intellij.ide.remote2;

import java.util.Date;

public class ErrorRecord {
  private final String text;
  /**
   * Date is mutable and is kept as passed, so the caller's later changes show through.
   */
  private final Date date;

  public ErrorRecord(short keyHigh, String text, Date date, short keyMiddle, int keyLow) {
    this.text = text;
    this.date = date;
  }
}
