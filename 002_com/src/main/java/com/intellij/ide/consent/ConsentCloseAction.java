package com.intellij.ide.consent;

/**
 * Holds the consent panel that the close action acts on.
 */
public class ConsentCloseAction {
  private final ConsentPanel consentPanel;

  public ConsentCloseAction(ConsentPanel consentPanel) {
    this.consentPanel = consentPanel;
  }
}
