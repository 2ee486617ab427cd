// Stand-in for the host platform: the settings dialog with all settings pages.
package com.intellij.openapi.options.newEditor;

import com.intellij.openapi.ui.DialogWrapper;

public class SettingsDialog extends DialogWrapper {
}
