// Stand-in for the host platform: the kind of settings that a saved component holds.
package com.intellij.openapi.components;

public enum SettingsCategory { TOOLS, SYSTEM, CODE, UI, KEYMAP, PLUGINS, OTHER }
