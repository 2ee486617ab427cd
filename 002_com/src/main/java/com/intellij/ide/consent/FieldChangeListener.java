package com.intellij.ide.consent;

import com.intellij.ui.components.JBTextField;

/**
 * Holds the consent panel and the text field whose changes it follows.
 */
public class FieldChangeListener {
  private final ConsentPanel consentPanel;
  private final JBTextField jBTextField;

  public FieldChangeListener(ConsentPanel consentPanel, JBTextField jBTextField) {
    this.consentPanel = consentPanel;
    this.jBTextField = jBTextField;
  }
}
