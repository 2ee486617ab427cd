// Stand-in for the JavaScript language core: the PSI of TypeScriptConstType.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptConstType extends JSTypeDeclaration {
}
