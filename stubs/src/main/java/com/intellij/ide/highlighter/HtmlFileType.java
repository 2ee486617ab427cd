// Stand-in for the host platform's XML support: the HTML file type.
package com.intellij.ide.highlighter;

import com.intellij.lang.html.HTMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class HtmlFileType extends LanguageFileType {
  public static final HtmlFileType INSTANCE = new HtmlFileType();

  private HtmlFileType() {
    super(HTMLLanguage.INSTANCE);
  }

  @Override
  public String getName() {
    return "HTML";
  }

  @Override
  public String getDescription() {
    return "HTML";
  }

  @Override
  public String getDefaultExtension() {
    return "html";
  }

  @Override
  public Icon getIcon() {
    // This stub returns an empty icon, made anew on each call, where the platform shows the HTML
    // icon.
    return new ImageIcon();
  }
}
