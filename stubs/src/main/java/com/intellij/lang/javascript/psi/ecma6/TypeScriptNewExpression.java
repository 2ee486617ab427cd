// Stand-in for the JavaScript language core: the PSI of TypeScriptNewExpression.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSImplicitElementProvider;

public interface TypeScriptNewExpression extends JSImplicitElementProvider {
}
