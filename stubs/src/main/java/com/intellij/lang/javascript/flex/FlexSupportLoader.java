// Stand-in for the JavaScript language core: the ActionScript dialect and the MXML language namespaces.
package com.intellij.lang.javascript.flex;

import com.intellij.lang.Language;

import java.util.Set;

public final class FlexSupportLoader {
  public static final com.intellij.lang.javascript.JSLanguageDialect ECMA_SCRIPT_L4 = com.intellij.lang.javascript.dialects.ECMAL4LanguageDialect.INSTANCE;

  private static final Set<String> LANGUAGE_NAMESPACES = Set.of("http://www.adobe.com/2006/mxml", "http://ns.adobe.com/mxml/2009");

  private FlexSupportLoader() {
  }

  public static boolean isLanguageNamespace(String namespace) {
    return LANGUAGE_NAMESPACES.contains(namespace);
  }

  /** A Flex MXML file, by its name. */
  public static boolean isFlexMxmFile(com.intellij.psi.PsiFile file) {
    return file.getName().endsWith(".mxml");
  }

  /** The file type of MXML files; there is no Flex support here to register it, so none. */
  public static com.intellij.openapi.fileTypes.FileType getMxmlFileType() {
    return null;
  }

  /** An MXML or FXG file, by its extension. */
  public static boolean isMxmlOrFxgFile(com.intellij.openapi.vfs.VirtualFile file) {
    String name = file.getName();
    return name.endsWith(".mxml") || name.endsWith(".fxg");
  }
}
