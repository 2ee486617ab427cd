// Stand-in for the host platform: tells the type of a file, by its name through the file type manager.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.vfs.VirtualFile;

public class FileTypeRegistry {
  private static final FileTypeRegistry INSTANCE = new FileTypeRegistry();

  public static FileTypeRegistry getInstance() {
    return INSTANCE;
  }

  public boolean isFileOfType(VirtualFile file, FileType type) {
    return file != null && file.getFileType() == type;
  }
}
