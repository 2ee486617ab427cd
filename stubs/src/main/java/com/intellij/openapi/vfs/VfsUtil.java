// Stand-in for the host platform: helpers over virtual files.
package com.intellij.openapi.vfs;

public final class VfsUtil {
  /** The file at [relativePath] (folders split by '/') under [base], or null when there is none. */
  public static VirtualFile findRelativeFile(String relativePath, VirtualFile base) {
    return LocalFileSystem.getInstance().findFileByPath(base.getPath() + "/" + relativePath);
  }
}
