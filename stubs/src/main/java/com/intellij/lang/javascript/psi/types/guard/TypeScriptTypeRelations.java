// Stand-in for the JavaScript language core: relations between TypeScript types.
package com.intellij.lang.javascript.psi.types.guard;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;

public final class TypeScriptTypeRelations {
  private TypeScriptTypeRelations() {
  }

  /** [type] with its aliases expanded; there is no type evaluation here, so the type itself. */
  public static JSType expandAndOptimizeTypeRecursive(JSType type, PsiElement context) {
    return type;
  }
}
