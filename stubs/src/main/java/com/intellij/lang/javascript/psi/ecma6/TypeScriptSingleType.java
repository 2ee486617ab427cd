// Stand-in for the JavaScript language core: the PSI of TypeScriptSingleType.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptSingleType extends JSTypeDeclaration, TypeScriptTypeArgumentsListOwner {
  String getQualifiedTypeName();
}
