// Stand-in for the JavaScript language core: the PSI of TypeScriptTypeParameterConstraint.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface TypeScriptTypeParameterConstraint extends JSElement {
}
