// Stand-in for the JavaScript language core: the PSI of TypeScriptNamedGenericArgumentType.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptNamedGenericArgumentType extends JSTypeDeclaration {
  String getGenericName();
}
