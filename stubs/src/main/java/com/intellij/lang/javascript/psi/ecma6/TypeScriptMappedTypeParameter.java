// Stand-in for the JavaScript language core: the PSI of TypeScriptMappedTypeParameter.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;

public interface TypeScriptMappedTypeParameter extends JSPsiNamedElementBase, TypeScriptGenericOrMappedTypeParameter {
}
