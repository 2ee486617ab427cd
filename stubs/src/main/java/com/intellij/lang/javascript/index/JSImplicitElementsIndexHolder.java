// Stand-in for the JavaScript language core: whether a file type's implicit elements are indexed.
package com.intellij.lang.javascript.index;

import com.intellij.openapi.fileTypes.FileType;

public final class JSImplicitElementsIndexHolder {
  private JSImplicitElementsIndexHolder() {
  }

  public static boolean containFileType(FileType fileType) {
    return JSImplicitElementsIndexFileTypeProvider.FILE_TYPES.getValue().contains(fileType);
  }
}
