// Stand-in for the JavaScript language core: the PSI of TypeScriptInferType.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptInferType extends JSTypeDeclaration, TypeScriptGenericOrMappedTypeParameter {
  String getVariableName();
}
