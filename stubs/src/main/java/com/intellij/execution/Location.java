// Stand-in for the host platform: a place in the project's code that a run or test refers to.
package com.intellij.execution;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public abstract class Location<E extends PsiElement> {
  public abstract E getPsiElement();

  public abstract Project getProject();

  /** The element's place in its file; none when it has no file. */
  public com.intellij.openapi.fileEditor.OpenFileDescriptor getOpenFileDescriptor() {
    E element = getPsiElement();
    com.intellij.psi.PsiFile file = element.getContainingFile();
    com.intellij.openapi.vfs.VirtualFile virtualFile = file != null ? file.getVirtualFile() : null;
    return virtualFile != null ? new com.intellij.openapi.fileEditor.OpenFileDescriptor(getProject(), virtualFile, element.getTextOffset()) : null;
  }
}
