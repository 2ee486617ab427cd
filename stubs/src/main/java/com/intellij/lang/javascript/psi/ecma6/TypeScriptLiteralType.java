// Stand-in for the JavaScript language core: a literal used as a type.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptLiteralType extends JSTypeDeclaration {
  String getInnerText();
}
