// Stand-in for the JavaScript language core: file types that other plug-ins add to the JavaScript
// indexes, as `JavaScript.indexedFileTypeProvider` extensions.
package com.intellij.lang.javascript.index;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileTypes.FileType;

public interface IndexedFileTypeProvider {
  ExtensionPointName<IndexedFileTypeProvider> EP_NAME = ExtensionPointName.create("JavaScript.indexedFileTypeProvider");

  FileType[] getFileTypesToIndex();
}
