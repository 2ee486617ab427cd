// Stand-in for the JavaScript language core: the PSI of TypeScriptFunction.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSFunction;

public interface TypeScriptFunction extends JSFunction {
  /** The identifier that names it. */
  default com.intellij.psi.PsiElement getNameIdentifier() {
    throw new UnsupportedOperationException("TypeScriptFunction.getNameIdentifier needs the syntax tree");
  }

  boolean isOverloadDeclaration();

  boolean isOverloadImplementation();

  boolean hasOverloadDeclarations();

  boolean isOptional();
}
