// Stand-in for the JavaScript language core: the PSI of TypeScriptFunctionProperty.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSFunctionProperty;

public interface TypeScriptFunctionProperty extends TypeScriptFunction, JSFunctionProperty {
}
