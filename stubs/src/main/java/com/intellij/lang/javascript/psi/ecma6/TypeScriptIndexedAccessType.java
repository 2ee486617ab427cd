// Stand-in for the JavaScript language core: the PSI of TypeScriptIndexedAccessType.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptIndexedAccessType extends JSTypeDeclaration {
}
