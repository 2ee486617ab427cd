// Stand-in for the host platform: debugger helpers; the element of a file at an offset.
package com.intellij.xdebugger;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

public class XDebuggerUtil {
  private static final XDebuggerUtil INSTANCE = new XDebuggerUtil();

  /**
   * One fixed object here, not the platform's application service.
   */
  public static XDebuggerUtil getInstance() {
    return INSTANCE;
  }

  /** The element of [file] at [offset] that code evaluated there sees; null when the file has no PSI. */
  public PsiElement findContextElement(VirtualFile file, int offset, Project project, boolean checkXml) {
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    return psiFile == null ? null : psiFile.findElementAt(offset);
  }
}
