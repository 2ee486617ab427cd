package com.intellij.ide.consent;

import com.intellij.ide.gdpr.Consent;

import javax.swing.JPanel;

/** The part of the consent form that shows one consent. */
public class ConsentHolder extends JPanel {
  private final Consent consent;

  public ConsentHolder(Consent consent, long key) {
    this.consent = consent;
  }

  /**
   * Returns the consent given at construction; the field is final, so this never changes.
   */
  public Consent getConsent() {
    return consent;
  }
}
