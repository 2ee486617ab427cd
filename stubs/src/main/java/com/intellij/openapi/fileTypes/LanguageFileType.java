// Stand-in for the host platform: the type of the files of one language.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;

import javax.swing.Icon;

public abstract class LanguageFileType implements FileType {
  private final Language myLanguage;

  protected LanguageFileType(Language language) {
    myLanguage = language;
  }

  public final Language getLanguage() {
    return myLanguage;
  }

  @Override
  public abstract String getName();

  public abstract String getDescription();

  public abstract String getDefaultExtension();

  public abstract Icon getIcon();
}
