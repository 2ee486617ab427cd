package com.intellij.ide.s.M.W;

import javax.swing.JPanel;

/** A titled panel over a model: subclasses make its content. */
public abstract class A<T> extends JPanel {
  protected final T model;
  private final String title;

  public A(T model, long key) {
    // Passes a null title, so getTitle returns null for panels built this way.
    this(model, key, null);
  }

  public A(T model, long key, String title) {
    this.model = model;
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  /**
   * Package-private and abstract, so every subclass must be in this package.
   */
  abstract JPanel s_6(long key);
}
