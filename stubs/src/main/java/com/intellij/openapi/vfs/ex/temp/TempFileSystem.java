// Stand-in for the host platform: the file system of test files. The test files here are on the local disk, so a path
// is looked up there.
package com.intellij.openapi.vfs.ex.temp;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

public class TempFileSystem {
  private static final TempFileSystem INSTANCE = new TempFileSystem();

  public static TempFileSystem getInstance() {
    return INSTANCE;
  }

  public VirtualFile findFileByPath(String path) {
    return LocalFileSystem.getInstance().findFileByPath(path);
  }
}
