// Stand-in for the JavaScript language core: an element whose indexing data is computed from its
// syntax tree, or read from its stub.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSIndexingDataHolder extends PsiElement {
}
