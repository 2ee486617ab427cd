// Stand-in for the JavaScript language core: the PSI of TypeScriptParenthesizedType.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptParenthesizedType extends JSTypeDeclaration {
}
