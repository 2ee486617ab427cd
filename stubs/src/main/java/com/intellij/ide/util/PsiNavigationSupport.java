// Stand-in for the host platform: makes places in files to navigate to from program elements.
package com.intellij.ide.util;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class PsiNavigationSupport {
  private static final PsiNavigationSupport INSTANCE = new PsiNavigationSupport();

  public static PsiNavigationSupport getInstance() {
    return INSTANCE;
  }

  public Navigatable createNavigatable(Project project, VirtualFile file, int offset) {
    return new OpenFileDescriptor(project, file, offset);
  }

  /** The place of the element in its file; null when the element is in no file on disk. */
  public Navigatable getDescriptor(PsiElement element) {
    PsiFile file = element instanceof PsiFile psiFile ? psiFile : element.getContainingFile();
    VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
    return virtualFile == null ? null : createNavigatable(element.getProject(), virtualFile, element.getTextOffset());
  }

  public boolean canNavigate(PsiElement element) {
    Navigatable descriptor = element == null ? null : getDescriptor(element);
    return descriptor != null && descriptor.canNavigate();
  }
}
