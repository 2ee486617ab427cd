// Stand-in for the host platform: tells the type of a file, by its name through the file type manager.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.vfs.VirtualFile;

public class FileTypeRegistry {
  private static final FileTypeRegistry INSTANCE = new FileTypeRegistry();

  public static FileTypeRegistry getInstance() {
    return INSTANCE;
  }

  /** The type of a file named [fileName], as the file type manager tells it, or null. */
  public FileType getFileTypeByFileName(String fileName) {
    return FileTypeManager.getInstance().getFileTypeByFileName(fileName);
  }

  public FileType getFileTypeByFileName(CharSequence fileName) {
    return getFileTypeByFileName(fileName.toString());
  }

  public boolean isFileOfType(VirtualFile file, FileType type) {
    return file != null && file.getFileType() == type;
  }
}
