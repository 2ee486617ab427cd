/*
 * Keeps the licence owner passed to its constructor in a final field.
 */
package com.intellij.ide.welcome;

import com.intellij.ide.access.dialog.LicenseOwner;

public class ButtonRow {
  private final LicenseOwner licenseOwner;

  public ButtonRow(long key, LicenseOwner licenseOwner) {
    this.licenseOwner = licenseOwner;
  }
}
