// Stand-in for the JavaScript language core: the type guard evaluator of TypeScript.
package com.intellij.lang.typescript.resolve;

import com.intellij.lang.javascript.psi.resolve.JSTypeGuardEvaluator;

public class TypeScriptTypeGuardEvaluator extends JSTypeGuardEvaluator {
  public static final TypeScriptTypeGuardEvaluator INSTANCE = new TypeScriptTypeGuardEvaluator();
}
