package com.intellij.ide.consent;

import com.intellij.ide.gdpr.Consent;
import com.intellij.openapi.ui.DialogWrapper;

/**
 * Keeps the consent it asks about and the text shown with it.
 */
public class ConsentDialog extends DialogWrapper {
  private final String text;
  private final Consent consent;

  public ConsentDialog(String text, long key, Consent consent) {
    this.text = text;
    this.consent = consent;
  }
}
