package com.intellij.ide.consent;

import javax.swing.JButton;

/**
 * A button that keeps the consent panel it belongs to.
 */
public class ButtonBinder extends JButton {
  private final ConsentPanel consentPanel;

  public ButtonBinder(ConsentPanel consentPanel) {
    this.consentPanel = consentPanel;
  }
}
