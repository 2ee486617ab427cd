// Stand-in for the JavaScript language core: the type that the code of an expression implies; there is no type evaluation here.
package com.intellij.lang.javascript.evaluation;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;

public final class JSCodeBasedTypeFactory {
  private JSCodeBasedTypeFactory() {
  }

  /** The type of [element]; with no type evaluation here, none. */
  public static JSType getCodeBasedType(PsiElement element, boolean unused1, boolean unused2) {
    return null;
  }
}
