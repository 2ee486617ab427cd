// Stand-in for the JavaScript language core: the PSI of TypeScriptConditionalType.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptConditionalType extends JSTypeDeclaration {
}
