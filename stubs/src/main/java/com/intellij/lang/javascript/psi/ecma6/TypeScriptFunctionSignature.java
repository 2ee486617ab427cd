// Stand-in for the JavaScript language core: the PSI of TypeScriptFunctionSignature.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptFunctionSignature extends TypeScriptFunction {
  boolean isOptional();
}
