// Stand-in for the host platform: the PSI manager with its file manager.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.file.impl.FileManager;

public class PsiManagerEx extends PsiManager {
  private static final PsiManagerEx INSTANCE = new PsiManagerEx();

  private final FileManager myFileManager = new FileManager(this);

  /**
   * Every project shares this one manager, unlike the platform's one per project.
   */
  public static PsiManagerEx getInstanceEx(Project project) {
    return INSTANCE;
  }

  public FileManager getFileManager() {
    return myFileManager;
  }
}
