package com.intellij.ide.consent;

import com.intellij.ui.components.JBTextField;

import javax.swing.JButton;
import javax.swing.JEditorPane;

/**
 * Ties the form's text pane, input field and button to one consent panel.
 */
public class FormBinder {
  private final ConsentPanel consentPanel;
  private final JEditorPane jEditorPane;
  private final JBTextField jBTextField;
  private final JButton jButton;

  public FormBinder(ConsentPanel consentPanel, JEditorPane jEditorPane, JBTextField jBTextField, JButton jButton) {
    this.consentPanel = consentPanel;
    this.jEditorPane = jEditorPane;
    this.jBTextField = jBTextField;
    this.jButton = jButton;
  }
}
