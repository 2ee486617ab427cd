// Stand-in for the JavaScript language core: which files the JavaScript indexes take, and their version.
package com.intellij.lang.javascript.index;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.indexing.FileBasedIndex;

import java.util.Set;

public final class JavaScriptIndex {
  private static final Set<String> EXTENSIONS = Set.of("js", "mjs", "cjs", "jsx", "ts", "mts", "cts", "tsx");

  public static final FileBasedIndex.InputFilter ourIndexedFilesFilter = JavaScriptIndex::isAcceptableFile;

  public static boolean isAcceptableFile(VirtualFile file) {
    String name = file.getName();
    int dot = name.lastIndexOf('.');
    return !file.isDirectory() && dot >= 0 && EXTENSIONS.contains(name.substring(dot + 1));
  }

  /** The file types whose files the JavaScript indexes take: those registered for the indexed extensions. */
  public static java.util.Collection<com.intellij.openapi.fileTypes.FileType> getFileTypesToIndexJS() {
    java.util.Set<com.intellij.openapi.fileTypes.FileType> types = new java.util.LinkedHashSet<>();
    for (String extension : EXTENSIONS) {
      com.intellij.openapi.fileTypes.FileType type = com.intellij.openapi.fileTypes.FileTypeManager.getInstance().getFileTypeByExtension(extension);
      if (type != null) types.add(type);
    }
    return types;
  }

  /** The indexes' version: the base with the extra component folded in. */
  public static int getVersion(int baseVersion, int additionalVersion) {
    return baseVersion * 31 + additionalVersion;
  }
}
