// Stand-in for the JavaScript language core: the PSI of TypeScriptArrayType.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptArrayType extends JSTypeDeclaration {
}
