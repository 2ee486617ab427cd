package com.intellij.ide.s.Y;

import java.util.Date;

public class W2 {
  private final String text;
  /**
   * Both dates are mutable and are kept as passed, so the caller's later changes show through.
   */
  private final Date date;
  private final Date date2;
  private final boolean flag;

  public W2(short keyHigh, short keyMiddle, String text, Date date, int keyLow, Date date2, boolean flag) {
    this.text = text;
    this.date = date;
    this.date2 = date2;
    this.flag = flag;
  }
}
