// Stand-in for the JavaScript language core: the PSI of JSDocFunctionType.
package com.intellij.lang.javascript.psi.ecma6;

public interface JSDocFunctionType extends JSTypeDeclaration {
}
