// Stand-in for the host platform: a file handed to an indexer, with its program elements.
package com.intellij.util.indexing;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

public class FileContent extends com.intellij.openapi.util.UserDataHolderBase {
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

  public com.intellij.openapi.project.Project getProject() {
    return psiFile == null ? null : psiFile.getProject();
  }

  /** The file's text, read from disk. */
  public CharSequence getContentAsText() {
    try {
      // Always UTF-8 here, while the platform decodes with the file's own charset.
      return new String(file.contentsToByteArray(), java.nio.charset.StandardCharsets.UTF_8);
    }
    catch (java.io.IOException e) {
      throw new java.io.UncheckedIOException(e);
    }
  }
}
