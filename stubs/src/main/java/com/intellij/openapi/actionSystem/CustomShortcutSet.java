// Stand-in for the host platform: a set of keys given by the code rather than the keymap.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;

public class CustomShortcutSet implements ShortcutSet {
  private final KeyStroke[] myKeyStrokes;

  public CustomShortcutSet(KeyStroke... keyStrokes) {
    myKeyStrokes = keyStrokes;
  }

  @Override
  public KeyStroke[] getKeyStrokes() {
    return myKeyStrokes;
  }
}
