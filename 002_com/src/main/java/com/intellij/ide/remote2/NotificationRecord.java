package com.intellij.ide.remote2;

/**
 * Not com.intellij.ide.access.dialog.NotificationRecord; this one keeps a text and a context.
 */
public class NotificationRecord {
  private final String text;
  private final Context context;

  public NotificationRecord(long key, String text, Context context) {
    this.text = text;
    this.context = context;
  }
}
