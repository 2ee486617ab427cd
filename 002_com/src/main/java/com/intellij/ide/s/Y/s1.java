package com.intellij.ide.s.Y;

import java.util.Date;

/** A licence key has expired. */
public class s1 extends RuntimeException {
  private final Date expirationDate;

  public s1(Date expirationDate, long key) {
    // The message is the date's toString form, or "null" for a null date.
    super(String.valueOf(expirationDate));
    this.expirationDate = expirationDate;
  }

  public Date getExpirationDate() {
    // Returns the stored Date itself, and Date is mutable.
    return expirationDate;
  }
}
