package com.intellij.ide.s.M.W;

import com.intellij.ide.s.M.s.sm;

import javax.swing.JPanel;

/** The access panel of a model. */
public class F extends JPanel {
  private final Object owner;
  private final sm model;

  /**
   * Keeps only the owner and the model.
   */
  public F(short keyHigh, Object owner, short keyMiddle, int keyLow, sm model) {
    this.owner = owner;
    this.model = model;
  }
}
