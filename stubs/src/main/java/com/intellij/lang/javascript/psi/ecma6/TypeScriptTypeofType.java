// Stand-in for the JavaScript language core: the PSI of TypeScriptTypeofType.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptTypeofType extends JSTypeDeclaration {
  String getReferenceText();
}
