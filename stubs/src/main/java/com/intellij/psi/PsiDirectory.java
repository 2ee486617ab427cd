// Stand-in for the host platform: a folder of the program.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiDirectory extends PsiFileSystemItem {
  VirtualFile getVirtualFile();

  String getName();

  /** The folder that holds this one. */
  @Override
  default PsiDirectory getParent() {
    VirtualFile parent = getVirtualFile().getParent();
    // Fresh object per call; the platform caches one.
    return parent == null ? null : new com.intellij.psi.impl.LightPsiDirectory(getProject(), parent);
  }

  /** The folder [name] in this one; null when there is none. */
  default PsiDirectory findSubdirectory(String name) {
    VirtualFile child = getVirtualFile().findChild(name);
    return child != null && child.isDirectory() ? new com.intellij.psi.impl.LightPsiDirectory(getProject(), child) : null;
  }
}
