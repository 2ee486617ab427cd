// Stand-in for the JavaScript language core: asks the TypeScript service for the types of elements.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.javascript.types.TSType;
import com.intellij.psi.PsiElement;

public final class JSServicePoweredTypeEngineEvaluator {
  public static final JSServicePoweredTypeEngineEvaluator INSTANCE = new JSServicePoweredTypeEngineEvaluator();

  private JSServicePoweredTypeEngineEvaluator() {
  }

  /** The type that the service gives [element]; no service runs for the language core here, so none. */
  public static TSType getTSTypeFromService(PsiElement element) {
    return null;
  }
}
