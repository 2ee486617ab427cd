package com.jetbrains.ls;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/** The date format of the licence server's responses, one per thread. */
public final class DateFormats {
  /**
   * One per thread, because SimpleDateFormat is not thread-safe. The UTC zone fixes how dates are
   * read and written.
   */
  private static final ThreadLocal<DateFormat> FORMAT = ThreadLocal.withInitial(() -> {
    // Z writes the offset as four digits, so UTC output always ends in +0000.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format;
  });

  public static DateFormat get() {
    return FORMAT.get();
  }
}
