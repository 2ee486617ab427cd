package com.intellij.ide.consent;

import com.intellij.openapi.ui.DialogWrapper;

import java.awt.event.WindowAdapter;

/**
 * A window listener that keeps the dialog whose window it watches.
 */
public class DialogCloseListener extends WindowAdapter {
  private final DialogWrapper dialogWrapper;

  public DialogCloseListener(DialogWrapper dialogWrapper) {
    this.dialogWrapper = dialogWrapper;
  }
}
