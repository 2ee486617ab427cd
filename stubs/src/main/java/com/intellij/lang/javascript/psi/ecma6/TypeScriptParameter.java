// Stand-in for the JavaScript language core: the PSI of TypeScriptParameter.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSParameter;

public interface TypeScriptParameter extends JSParameter {
}
