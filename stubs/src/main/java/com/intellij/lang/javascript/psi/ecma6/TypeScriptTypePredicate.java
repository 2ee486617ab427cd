// Stand-in for the JavaScript language core: the PSI of TypeScriptTypePredicate.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptTypePredicate extends JSTypeDeclaration {
  String getParameterName();

  boolean isAssertion();
}
