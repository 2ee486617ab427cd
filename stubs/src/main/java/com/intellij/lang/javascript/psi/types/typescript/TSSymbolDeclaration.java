// Stand-in for the JavaScript language core: an element that the TypeScript service gave for a symbol.
package com.intellij.lang.javascript.psi.types.typescript;

import com.intellij.javascript.types.TSSymbol;
import com.intellij.psi.PsiElement;

public interface TSSymbolDeclaration extends PsiElement {
  TSSymbol getTsSymbol();

  /** The declaration in the code that the symbol comes from, or null. */
  PsiElement getExplicitElement();
}
