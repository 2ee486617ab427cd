// Stand-in for the JavaScript language core: asks the TypeScript compiler service of a project about code.
package com.intellij.lang.typescript.resolve;

import com.intellij.lang.javascript.psi.JSCallLikeExpression;
import com.intellij.openapi.components.Service;
import com.intellij.psi.PsiElement;

@Service(Service.Level.PROJECT)
public final class TypeScriptCompilerEvaluationFacade {
  /** Whether a compiler service evaluates types for the project; none runs here. */
  public boolean isAnyEnabled() {
    return false;
  }

  /** The declaration of the signature that the compiler picks for [call]; no compiler service runs here, so none. */
  public PsiElement getResolvedSignature(JSCallLikeExpression call) {
    return null;
  }

  /** The type that the compiler service gives [element] (see {@link com.intellij.lang.javascript.psi.resolve.JSServicePoweredTypeEngineEvaluator}). */
  public com.intellij.javascript.types.TSType getTSTypeFromService(PsiElement element) {
    return com.intellij.lang.javascript.psi.resolve.JSServicePoweredTypeEngineEvaluator.getTSTypeFromService(element);
  }
}
