// Stand-in for the host platform: a file or folder as a program element.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFileSystemItem extends PsiElement, NavigatablePsiElement {
  VirtualFile getVirtualFile();

  String getName();

  default boolean isDirectory() {
    return getVirtualFile().isDirectory();
  }

  /** The folder that holds the item. */
  @Override
  default PsiFileSystemItem getParent() {
    VirtualFile parent = getVirtualFile().getParent();
    return parent == null ? null : new com.intellij.psi.impl.LightPsiDirectory(getProject(), parent);
  }
}
