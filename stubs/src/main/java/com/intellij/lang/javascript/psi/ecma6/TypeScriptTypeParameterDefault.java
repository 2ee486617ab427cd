// Stand-in for the JavaScript language core: the PSI of TypeScriptTypeParameterDefault.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface TypeScriptTypeParameterDefault extends JSElement {
}
