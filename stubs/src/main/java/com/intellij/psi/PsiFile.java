// Stand-in for the host platform: the program structure of one file.
package com.intellij.psi;

import com.intellij.openapi.util.UserDataHolder;

public interface PsiFile extends PsiElement, UserDataHolder {
  String getName();

  FileViewProvider getViewProvider();

  long getModificationStamp();

  /** The file this one stands for on disk: its view provider's. */
  default com.intellij.openapi.vfs.VirtualFile getVirtualFile() {
    FileViewProvider provider = getViewProvider();
    return provider == null ? null : provider.getVirtualFile();
  }

  /** The file this one is a copy of; a file that is no copy is its own original. */
  default PsiFile getOriginalFile() {
    return this;
  }

  /** The folder of the file; a file that is in none has no folder. */
  default PsiDirectory getContainingDirectory() {
    return null;
  }
}
