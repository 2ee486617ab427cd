package com.intellij.ide.consent;

/**
 * Holds the consent panel whose state it follows.
 */
public class ConsentStateListener {
  private final ConsentPanel consentPanel;

  public ConsentStateListener(ConsentPanel consentPanel) {
    this.consentPanel = consentPanel;
  }
}
