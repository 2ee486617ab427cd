package com.intellij.ide.consent;

import com.intellij.ui.components.JBTextField;

import java.awt.event.KeyAdapter;

/**
 * Extends KeyAdapter, so only the key events it overrides are handled.
 */
public class FieldKeyListener extends KeyAdapter {
  private final ConsentPanel consentPanel;
  private final JBTextField jBTextField;

  public FieldKeyListener(ConsentPanel consentPanel, JBTextField jBTextField) {
    this.consentPanel = consentPanel;
    this.jBTextField = jBTextField;
  }
}
