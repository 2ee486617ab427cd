// Stand-in for the JavaScript language core: the PSI of TypeScriptFunction.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSFunction;

public interface TypeScriptFunction extends JSFunction {
  boolean isOverloadDeclaration();

  boolean isOverloadImplementation();

  boolean hasOverloadDeclarations();

  boolean isOptional();
}
