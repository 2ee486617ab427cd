// Stand-in for the JavaScript language core: the PSI of TypeScriptTypeOperator.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptTypeOperator extends JSTypeDeclaration {
}
