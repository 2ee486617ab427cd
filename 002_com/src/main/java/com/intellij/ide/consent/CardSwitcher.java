package com.intellij.ide.consent;

import javax.swing.JPanel;

import java.awt.CardLayout;

/**
 * Holds the card layout and the container it lays out, together with the consent panel.
 */
public class CardSwitcher {
  private final ConsentPanel consentPanel;
  private final CardLayout cardLayout;
  private final JPanel jPanel;

  public CardSwitcher(ConsentPanel consentPanel, CardLayout cardLayout, JPanel jPanel) {
    this.consentPanel = consentPanel;
    this.cardLayout = cardLayout;
    this.jPanel = jPanel;
  }
}
