// Stand-in for the host's CSS support: which file names are style sheets.
package com.intellij.psi.css.util;

public final class CssFileTypeUtil {
  /** The extensions of the style sheet languages, with their dots. */
  public static final String[] CSS_EXTENSIONS_WITH_DOT = {".css", ".scss", ".sass", ".less", ".styl"};

  private CssFileTypeUtil() {
  }

  /** Whether [fileName] ends with the extension of a style sheet language. */
  public static boolean isCssFileName(String fileName) {
    for (String extension : CSS_EXTENSIONS_WITH_DOT) {
      if (fileName.regionMatches(true, fileName.length() - extension.length(), extension, 0, extension.length())) return true;
    }
    return false;
  }
}
