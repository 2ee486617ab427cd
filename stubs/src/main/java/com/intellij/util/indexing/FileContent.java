// Stand-in for the host platform: a file handed to an indexer, with its program elements.
package com.intellij.util.indexing;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

public class FileContent {
  private final VirtualFile file;
  private final PsiFile psiFile;

  public FileContent(VirtualFile file, PsiFile psiFile) {
    this.file = file;
    this.psiFile = psiFile;
  }

  public VirtualFile getFile() {
    return file;
  }

  public PsiFile getPsiFile() {
    return psiFile;
  }
}
