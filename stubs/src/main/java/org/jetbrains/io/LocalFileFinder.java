// Stand-in for the host platform: the file of a local path in the virtual file system, or null.
package org.jetbrains.io;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

public final class LocalFileFinder {
  private LocalFileFinder() {
  }

  public static VirtualFile findFile(String path) {
    return LocalFileSystem.getInstance().findFileByPath(path.replace('\\', '/'));
  }
}
