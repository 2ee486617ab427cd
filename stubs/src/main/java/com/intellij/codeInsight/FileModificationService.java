// Stand-in for the host platform: makes files ready to be changed. There is no version control to check files out
// from, so a file is ready while it is valid.
package com.intellij.codeInsight;

import com.intellij.psi.PsiElement;

public class FileModificationService {
  private static final FileModificationService INSTANCE = new FileModificationService();

  public static FileModificationService getInstance() {
    return INSTANCE;
  }

  public boolean prepareFileForWrite(PsiElement file) {
    return file != null && file.isValid();
  }

  public boolean prepareVirtualFilesForWrite(com.intellij.openapi.project.Project project,
                                             java.util.Collection<? extends com.intellij.openapi.vfs.VirtualFile> files) {
    return files.stream().allMatch(file -> file.isValid());
  }
}
