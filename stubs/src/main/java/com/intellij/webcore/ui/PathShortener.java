// Stand-in for the host platform: paths in text fields, shown with the home folder as "~".
package com.intellij.webcore.ui;

import com.intellij.openapi.util.io.FileUtil;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

public final class PathShortener {
  private PathShortener() { }

  /** The stand-in shows paths as they are typed; the full path is read back by [getAbsolutePath]. */
  public static void enablePathShortening(JTextComponent textComponent, JLabel label) {
  }

  /** The field's path with a leading "~" put back to the home folder, trimmed. */
  public static String getAbsolutePath(JTextComponent textComponent) {
    String text = textComponent.getText().trim();
    return text.equals("~") || text.startsWith("~/") || text.startsWith("~\\")
           ? System.getProperty("user.home") + text.substring(1) : FileUtil.toSystemDependentName(text);
  }
}
