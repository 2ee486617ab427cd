// Stand-in for the TypeScript language core: what the type parameters of a generic member stand for at a use.
package com.intellij.lang.typescript.resolve;

import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.psi.PsiElement;

public final class TypeScriptGenericTypesEvaluator {
  private static final TypeScriptGenericTypesEvaluator INSTANCE = new TypeScriptGenericTypesEvaluator();

  public static TypeScriptGenericTypesEvaluator getInstance() {
    return INSTANCE;
  }

  /** The types that [member]'s type parameters stand for at [place]; there is no type evaluation here, so none. */
  public JSTypeSubstitutor getTypeSubstitutorForMember(JSFunctionItem member, PsiElement place) {
    return JSTypeSubstitutor.EMPTY;
  }
}
