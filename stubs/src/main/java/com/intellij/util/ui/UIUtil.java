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

  public static boolean isUnderDarcula() {
    return false;
  }
}
