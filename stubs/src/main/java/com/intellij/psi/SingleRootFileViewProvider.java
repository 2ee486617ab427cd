// Stand-in for the host platform: the view of a file with one language.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public final class SingleRootFileViewProvider {
  private SingleRootFileViewProvider() {
  }

  public static boolean fileSizeIsGreaterThan(VirtualFile file, long maxBytes) {
    return file.getLength() > maxBytes;
  }
}
