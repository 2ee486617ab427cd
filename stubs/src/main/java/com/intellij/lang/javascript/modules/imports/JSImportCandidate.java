// Stand-in for the JavaScript language core: an element that an import could bring in, by name.
package com.intellij.lang.javascript.modules.imports;

import com.intellij.psi.PsiElement;

public interface JSImportCandidate {
  JSImportDescriptor getDescriptor();

  String getName();

  PsiElement getElement();
}
