// Stand-in for the JavaScript language core: which registered file types hold JavaScript or a dialect of it.
package com.intellij.lang.javascript;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import launcher.Extension;
import launcher.Host;

import java.util.ArrayList;
import java.util.List;

public final class JSLanguageUtil {
  private JSLanguageUtil() {
  }

  /** The registered file types whose language is JavaScript or one of its dialects. */
  public static List<FileType> getFileTypesCompilableToJavaScript() {
    List<FileType> types = new ArrayList<>();
    for (Extension e : Host.INSTANCE.getExtensions().getOrDefault("com.intellij.fileType", List.of())) {
      if (e.getInstance() instanceof LanguageFileType type && type.getLanguage().isKindOf(JavascriptLanguage.INSTANCE)) types.add(type);
    }
    return types;
  }
}
