// Stand-in for the JavaScript language core: the PSI of TypeScriptObjectType.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptObjectType extends JSTypeDeclaration {
}
