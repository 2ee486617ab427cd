// Stand-in for the host platform: the module of an element: the project's one module holds what is in the project's folder.
package com.intellij.openapi.module;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;

public final class ModuleUtilCore {
  private ModuleUtilCore() {
  }

  public static Module findModuleForPsiElement(PsiElement element) {
    PsiFile file = element.getContainingFile();
    VirtualFile virtualFile = element instanceof PsiFileSystemItem item ? item.getVirtualFile()
                              : file == null ? null : file.getVirtualFile();
    String base = element.getProject().getBasePath();
    if (virtualFile == null || base == null) return null;
    String path = virtualFile.getPath();
    return path.equals(base) || path.startsWith(base + "/") ? ModuleManager.getInstance(element.getProject()).getModules()[0] : null;
  }
}
