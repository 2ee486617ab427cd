// Stand-in for the JavaScript language core: the PSI of TypeScriptAwaitedType.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptAwaitedType extends JSTypeDeclaration {
}
