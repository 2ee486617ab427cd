// Stand-in for the host platform: a pointer to an element that survives changes of the code.
package com.intellij.psi;

public interface SmartPsiElementPointer<E extends PsiElement> extends com.intellij.model.Pointer<E> {
  E getElement();

  /** The file of the element, or null once it is gone. */
  default PsiFile getContainingFile() {
    E element = getElement();
    return element == null ? null : element.getContainingFile();
  }

  /** The file of the element, or null once it is gone. */
  default com.intellij.openapi.vfs.VirtualFile getVirtualFile() {
    PsiFile file = getContainingFile();
    return file == null ? null : file.getVirtualFile();
  }

  /** The element, or null once it is gone. */
  default E dereference() {
    return getElement();
  }
}
