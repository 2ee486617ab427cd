// Stand-in for the JavaScript language core: the PSI of TypeScriptNumberLiteralType.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptNumberLiteralType extends TypeScriptLiteralType {
}
