package com.intellij.ide.consent;

import com.intellij.ui.components.JBBox;

/**
 * Keeps the consent panel and the box of rows it listens to.
 */
public class ConsentDialogListener {
  private final ConsentPanel consentPanel;
  private final JBBox jBBox;

  public ConsentDialogListener(ConsentPanel consentPanel, JBBox jBBox) {
    this.consentPanel = consentPanel;
    this.jBBox = jBBox;
  }
}
