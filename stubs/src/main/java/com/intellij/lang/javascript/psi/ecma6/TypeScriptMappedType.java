// Stand-in for the JavaScript language core: the PSI of TypeScriptMappedType.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptMappedType extends JSTypeDeclaration {
  boolean isReadonly();

  boolean isOptional();

  boolean isMinusReadonly();

  boolean isMinusOptional();
}
