// Stand-in for the JavaScript language core: which declarations may stand at a place; in a strict type context only
// declarations of types, else any.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptCompileTimeType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.psi.PsiElement;

public final class JSCompletionPlaceFilter {
  private final boolean myTypesOnly;

  private JSCompletionPlaceFilter(boolean typesOnly) {
    myTypesOnly = typesOnly;
  }

  public static JSCompletionPlaceFilter forPlace(PsiElement place) {
    return new JSCompletionPlaceFilter(place instanceof JSReferenceExpression reference && JSResolveUtil.isExprInStrictTypeContext(reference));
  }

  public boolean isAcceptable(PsiElement element) {
    return !myTypesOnly || element instanceof JSClass || element instanceof TypeScriptCompileTimeType || element instanceof TypeScriptModule;
  }
}
