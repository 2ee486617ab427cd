package com.intellij.ide.access.dialog.state;

/**
 * Declares no fields or methods, so instances differ only by identity.
 */
public class SettingsState {
}
