// Stand-in for the host platform: texts of shortcuts.
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.ShortcutSet;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public final class KeymapUtil {
  private KeymapUtil() {
  }

  /** The text of the first key of [shortcuts], such as "Alt+Shift+Enter"; empty without one. */
  public static String getFirstKeyboardShortcutText(ShortcutSet shortcuts) {
    KeyStroke[] strokes = shortcuts.getKeyStrokes();
    if (strokes.length == 0) return "";
    // Java's key texts here; the platform shows symbols on macOS.
    String modifiers = KeyEvent.getModifiersExText(strokes[0].getModifiers());
    String key = KeyEvent.getKeyText(strokes[0].getKeyCode());
    return modifiers.isEmpty() ? key : modifiers + "+" + key;
  }

  /** The text of the first key of [action]'s shortcuts; empty without an action. */
  public static String getFirstKeyboardShortcutText(AnAction action) {
    return action == null ? "" : getFirstKeyboardShortcutText(action.getShortcutSet());
  }
}
