// Stand-in for the host platform: a UI helper on plain Swing.
package com.intellij.util.ui;

import java.awt.Color;
import javax.swing.UIManager;

public class UIUtil {
  /** The colour as six hex digits, red, green and blue. */
  public static String colorToHex(java.awt.Color color) {
    return String.format("%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
  }

  /** Enables or disables [component] and, when [recursively], everything inside it. */
  public static void setEnabled(java.awt.Component component, boolean enabled, boolean recursively) {
    component.setEnabled(enabled);
    if (recursively && component instanceof java.awt.Container container) {
      for (java.awt.Component child : container.getComponents()) setEnabled(child, enabled, true);
    }
  }

  /** The font with the JDK's fallback fonts for the characters it lacks. */
  public static java.awt.Font getFontWithFallback(java.awt.Font font) {
    return javax.swing.text.StyleContext.getDefaultStyleContext().getFont(font.getFamily(), font.getStyle(), font.getSize()).deriveFont(font.getSize2D());
  }

  /** Runs [runnable] on the event thread: now when on it, else later. */
  public static void invokeLaterIfNeeded(Runnable runnable) {
    if (javax.swing.SwingUtilities.isEventDispatchThread()) runnable.run();
    else javax.swing.SwingUtilities.invokeLater(runnable);
  }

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

  /** The index of the character that the mnemonic marks ('&' or '_' before it), or -1. */
  public static int getDisplayMnemonicIndex(String text) {
    int index = text.indexOf('&');
    if (index < 0) index = text.indexOf('_');
    return index >= 0 && index < text.length() - 1 ? index : -1;
  }

  /** The text without the character that marks its mnemonic. */
  public static String removeMnemonic(String text) {
    int index = getDisplayMnemonicIndex(text);
    return index < 0 ? text : text.substring(0, index) + text.substring(index + 1);
  }

  /** Marks a component that no window holds as shown (or not). */
  public static void markAsShowing(javax.swing.JComponent component, boolean value) {
    component.putClientProperty("showing", value ? Boolean.TRUE : null);
  }

  /** Gives a component that no window holds the component that stands as its parent. */
  public static void setFosterParent(javax.swing.JComponent component, java.awt.Component parent) {
    component.putClientProperty("fosterParent", parent);
  }
}
