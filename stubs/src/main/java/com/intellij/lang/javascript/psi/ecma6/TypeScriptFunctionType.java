// Stand-in for the JavaScript language core: the PSI of TypeScriptFunctionType.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSFunction;

public interface TypeScriptFunctionType extends JSFunction, JSTypeDeclaration {
}
