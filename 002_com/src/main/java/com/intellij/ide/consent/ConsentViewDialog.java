package com.intellij.ide.consent;

import com.intellij.openapi.ui.DialogWrapper;

/**
 * The ConfigKey here is the consent package's, not com.intellij.ide.remote2.ConfigKey.
 */
public class ConsentViewDialog extends DialogWrapper {
  private final ConnectionConfig connectionConfig;
  private final ConfigKey configKey;
  private final String text;

  public ConsentViewDialog(ConnectionConfig connectionConfig, ConfigKey configKey, String text, long key) {
    this.connectionConfig = connectionConfig;
    this.configKey = configKey;
    this.text = text;
  }
}
