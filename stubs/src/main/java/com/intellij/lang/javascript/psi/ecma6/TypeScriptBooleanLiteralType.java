// Stand-in for the JavaScript language core: the PSI of TypeScriptBooleanLiteralType.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptBooleanLiteralType extends TypeScriptLiteralType {
}
