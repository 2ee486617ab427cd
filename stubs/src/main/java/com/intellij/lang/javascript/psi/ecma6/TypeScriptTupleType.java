// Stand-in for the JavaScript language core: the PSI of TypeScriptTupleType.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptTupleType extends JSTypeDeclaration {
  int getOptionalStart();
}
