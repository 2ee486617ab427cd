/*
 * Extends NotificationBean with final fields set once in the constructor. The values list is
 * stored as passed in, so any later change to the caller's list shows through this record.
 */
package com.intellij.ide.access.dialog;

import com.intellij.ide.remote2.NotificationBean;
import com.intellij.ide.remote2.NotificationSettings;

import java.util.List;

/** A notification's settings, text, title, id and named parameters. */
class NotificationRecord extends NotificationBean {
  final NotificationSettings settings;
  final String text;
  final String title;
  final String id;
  final List<NamedValue> values;

  NotificationRecord(NotificationSettings settings, String text, String title, String id, List<NamedValue> values) {
    this.settings = settings;
    this.text = text;
    this.title = title;
    this.id = id;
    this.values = values;
  }
}
