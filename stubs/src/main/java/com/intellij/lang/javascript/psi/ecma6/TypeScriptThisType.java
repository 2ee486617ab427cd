// Stand-in for the JavaScript language core: the PSI of TypeScriptThisType.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptThisType extends JSTypeDeclaration {
}
