// Stand-in for the host platform: a kind of file.
package com.intellij.openapi.fileTypes;

public interface FileType {
  String getName();

  /** The extension that files of this type get; a type without one has none. */
  default String getDefaultExtension() {
    // Abstract on the platform; this stub gives an empty extension.
    return "";
  }

  /** The icon of files of this type; a type without one has none. */
  default javax.swing.Icon getIcon() {
    return null;
  }

  FileType[] EMPTY_ARRAY = new FileType[0];
}
