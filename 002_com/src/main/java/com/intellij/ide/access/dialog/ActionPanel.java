package com.intellij.ide.access.dialog;

import com.intellij.ide.consent.entries;

import javax.swing.JPanel;

/** The row of login-option actions of a consent form. */
public class ActionPanel extends JPanel {
  private final entries options;

  /**
   * The three key parts are accepted but not kept; only options is stored.
   */
  public ActionPanel(short keyHigh, entries options, short keyMiddle, int keyLow) {
    this.options = options;
  }
}
