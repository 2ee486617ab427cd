package com.intellij.ide.consent;

import com.intellij.ui.components.JBTextField;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Hears of edits to a text field of the consent form. */
class FieldDocumentListener implements DocumentListener {
  private final ConsentPanel panel;
  private final JBTextField field;

  FieldDocumentListener(ConsentPanel panel, JBTextField field) {
    this.panel = panel;
    this.field = field;
  }

  /**
   * Called for typed or pasted text.
   */
  @Override
  public void insertUpdate(DocumentEvent e) {
  }

  /**
   * Called when text is deleted, including the removal part of a replace.
   */
  @Override
  public void removeUpdate(DocumentEvent e) {
  }

  /**
   * Called only for attribute changes, which a plain text field does not produce.
   */
  @Override
  public void changedUpdate(DocumentEvent e) {
  }
}
