// Stand-in for the JavaScript language core: a type as TypeScript code writes it.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface TypeScriptType extends JSElement, JSTypeDeclaration {
}
