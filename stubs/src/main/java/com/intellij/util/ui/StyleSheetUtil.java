// Stand-in for the host platform: a UI helper on plain Swing.
package com.intellij.util.ui;

import javax.swing.text.html.StyleSheet;
import javax.swing.text.html.HTMLEditorKit;

public class StyleSheetUtil {
  public static StyleSheet getDefaultStyleSheet() {
    return new HTMLEditorKit().getStyleSheet();
  }

  public static StyleSheet loadStyleSheet(String css) {
    StyleSheet sheet = new StyleSheet();
    sheet.addRule(css);
    return sheet;
  }
}
