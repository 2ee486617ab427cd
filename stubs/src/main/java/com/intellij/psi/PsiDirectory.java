// Stand-in for the host platform: a folder of the program.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiDirectory extends PsiFileSystemItem {
  VirtualFile getVirtualFile();

  String getName();
}
