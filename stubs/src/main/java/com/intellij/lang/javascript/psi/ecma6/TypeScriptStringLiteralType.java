// Stand-in for the JavaScript language core: the PSI of TypeScriptStringLiteralType.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptStringLiteralType extends TypeScriptLiteralType {
}
