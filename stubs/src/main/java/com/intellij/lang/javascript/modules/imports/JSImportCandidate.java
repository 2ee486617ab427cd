// Stand-in for the JavaScript language core: an element that an import could bring in, by name.
package com.intellij.lang.javascript.modules.imports;

import com.intellij.psi.PsiElement;

public interface JSImportCandidate {
  JSImportDescriptor getDescriptor();

  String getName();

  PsiElement getElement();

  /** Higher is offered first. */
  default int getPriority() {
    return 1;
  }

  /** The file that holds the element that the import would bring in; null without one. */
  default com.intellij.openapi.vfs.VirtualFile getElementFile() {
    PsiElement element = getElement();
    return element == null || element.getContainingFile() == null ? null : element.getContainingFile().getVirtualFile();
  }

  /** The icon of the element that the import would bring in; none without one. */
  default javax.swing.Icon getIcon(int flags) {
    return getElement() == null ? null : getElement().getIcon(flags);
  }
}
