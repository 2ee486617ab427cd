package com.intellij.ide.consent;

/**
 * Holds the consent panel whose state it follows.
 */
public class StateListener {
  private final ConsentPanel consentPanel;

  public StateListener(ConsentPanel consentPanel) {
    this.consentPanel = consentPanel;
  }
}
