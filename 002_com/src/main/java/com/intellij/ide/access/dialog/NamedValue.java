package com.intellij.ide.access.dialog;

/** A named parameter of an in-product notification. */
class NamedValue {
  /**
   * Both fields are final and set once, so a value never changes after the notification is built.
   */
  final String name;
  final String value;

  NamedValue(String name, String value) {
    this.name = name;
    this.value = value;
  }
}
