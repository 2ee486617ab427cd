// Stand-in for the JavaScript language core: evaluates the type of an expression with type arguments.
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.psi.TypeScriptExpressionWithTypeArguments;

public final class TypeScriptExpressionWithTypeArgumentsTypeEvaluator {
  public static final TypeScriptExpressionWithTypeArgumentsTypeEvaluator INSTANCE = new TypeScriptExpressionWithTypeArgumentsTypeEvaluator();

  /** Whether no signature of the expression takes its type arguments; there is no type evaluation here, so none is found wrong. */
  public boolean hasError(TypeScriptExpressionWithTypeArguments expression) {
    return false;
  }
}
