package com.intellij.lang.javascript.documentation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ResourceBundle;
import java.util.TreeSet;

public final class JSDocumentationUtils {
  private static final String FILE_SUFFIX = ".file";

  private JSDocumentationUtils() {
  }

  /** The base key of the external library whose file-name pattern matches the last segment of [url], or null. */
  public static @Nullable String getBaseKey(@NotNull String url) {
    String fileName = url.replaceFirst("[?#].*$", "");
    fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
    ResourceBundle bundle = ResourceBundle.getBundle(JSExternalLibraryDocBundle.BUNDLE);
    for (String key : new TreeSet<>(bundle.keySet())) {
      if (key.endsWith(FILE_SUFFIX) && fileName.matches(bundle.getString(key))) {
        return key.substring(0, key.length() - FILE_SUFFIX.length());
      }
    }
    return null;
  }
}
