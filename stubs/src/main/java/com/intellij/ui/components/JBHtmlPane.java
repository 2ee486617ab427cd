// Stand-in for the host platform: a read-only pane that shows HTML with the paragraph spacing and the extra style
// sheet it is configured with.
package com.intellij.ui.components;

import com.intellij.openapi.Disposable;
import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class JBHtmlPane extends JEditorPane implements Disposable {
  public JBHtmlPane(JBHtmlPaneStyleConfiguration style, JBHtmlPaneConfiguration configuration) {
    HTMLEditorKit kit = new HTMLEditorKit();
    StyleSheet sheet = kit.getStyleSheet();
    sheet.addRule("p { margin-top: " + style.spaceBeforeParagraph + "px; margin-bottom: " + style.spaceAfterParagraph + "px; }");
    if (configuration.customStyleSheetProvider != null) {
      sheet.addStyleSheet(configuration.customStyleSheetProvider.get());
    }
    setEditorKit(kit);
    setEditable(false);
  }

  @Override
  public void dispose() {
  }
}
