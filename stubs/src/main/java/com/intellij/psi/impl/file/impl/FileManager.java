// Stand-in for the host platform: finds the PSI of files, as its PSI manager does.
package com.intellij.psi.impl.file.impl;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

public final class FileManager {
  private final PsiManager myManager;

  public FileManager(PsiManager manager) {
    myManager = manager;
  }

  public PsiFile findFile(VirtualFile file) {
    return myManager.findFile(file);
  }
}
