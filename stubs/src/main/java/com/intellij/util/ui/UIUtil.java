// Stand-in for the host platform: a UI helper on plain Swing.
package com.intellij.util.ui;

import java.awt.Color;
import javax.swing.UIManager;

public class UIUtil {
  public static Color getListBackground() {
    Color color = UIManager.getColor("List.background");
    return color != null ? color : Color.white;
  }

  public static Color getListBackground(boolean selected, boolean focused) {
    Color color = UIManager.getColor(selected ? "List.selectionBackground" : "List.background");
    return color != null ? color : selected ? Color.blue : Color.white;
  }

  public static Color getListForeground(boolean selected, boolean focused) {
    Color color = UIManager.getColor(selected ? "List.selectionForeground" : "List.foreground");
    return color != null ? color : selected ? Color.white : Color.black;
  }

  /** The text without the '&' that marks a mnemonic ("&&" stays a plain '&'). */
  public static String replaceMnemonicAmpersand(String text) {
    return text == null ? null : text.replace("&&", "\u0000").replace("&", "").replace("\u0000", "&");
  }

  public static boolean isUnderDarcula() {
    return false;
  }
}
