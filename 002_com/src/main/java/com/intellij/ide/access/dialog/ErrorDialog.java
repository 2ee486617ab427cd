package com.intellij.ide.access.dialog;

import com.intellij.openapi.ui.Messages;

import javax.swing.Icon;

import java.awt.Frame;

/** An error message with a choice of buttons; its exit code is the index of the chosen button. */
class ErrorDialog {
  private final Frame owner;
  private final String message;
  private final String title;
  private final String[] options;
  private final int defaultOption;
  private final Icon icon;
  /**
   * Stays -1 until show has run.
   */
  private int exitCode = -1;

  /**
   * key is accepted but not stored.
   */
  ErrorDialog(Frame owner, String message, long key, String title, String[] options, int defaultOption, Icon icon) {
    this.owner = owner;
    this.message = message;
    this.title = title;
    this.options = options;
    this.defaultOption = defaultOption;
    this.icon = icon;
  }

  void show() {
    // Messages.showDialog returns the chosen button's index, or -1 if the dialog is closed without
    // a choice.
    exitCode = Messages.showDialog(owner, message, title, options, defaultOption, icon);
  }

  int getExitCode() {
    return exitCode;
  }
}
