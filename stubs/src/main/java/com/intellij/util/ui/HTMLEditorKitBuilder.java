// Stand-in for the host platform: a UI helper on plain Swing.
package com.intellij.util.ui;

import javax.swing.text.html.StyleSheet;
import javax.swing.text.html.HTMLEditorKit;

public class HTMLEditorKitBuilder {
  private StyleSheet styleSheet;

  public HTMLEditorKitBuilder withStyleSheet(StyleSheet styleSheet) {
    this.styleSheet = styleSheet;
    return this;
  }

  public HTMLEditorKit build() {
    HTMLEditorKit kit = new HTMLEditorKit();
    if (styleSheet != null) kit.setStyleSheet(styleSheet);
    return kit;
  }
}
