package com.intellij.ide.welcome;

import javax.swing.JPanel;

/** A titled panel over a model: subclasses make its content. */
abstract class A<T> extends JPanel {
  protected final T model;
  private final String title;

  A(T model, long key, String title) {
    this.model = model;
    this.title = title;
  }

  String getTitle() {
    return title;
  }

  /**
   * Each subclass builds its own content panel. The title is kept apart for the caller to show.
   */
  abstract JPanel s_6(long key);
}
