// Stand-in for the host platform: the virtual file system that manages the local files.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;

public abstract class ManagingFS {
  private static final ManagingFS INSTANCE = new ManagingFS() {
  };

  public static ManagingFS getInstance() {
    return INSTANCE;
  }

  /** The roots of the local file system. */
  public VirtualFile[] getRoots() {
    return Arrays.stream(File.listRoots()).map(root -> LocalFileSystem.getInstance().findFileByIoFile(root))
      .filter(Objects::nonNull).toArray(VirtualFile[]::new);
  }
}
