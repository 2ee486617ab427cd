// Stand-in for the JavaScript language core: the PSI of TypeScriptTypeParameter.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;

public interface TypeScriptTypeParameter extends JSPsiNamedElementBase, TypeScriptGenericOrMappedTypeParameter {
  /** Whether the parameter is declared `const`; the stubs here keep no modifiers, so never. */
  default boolean isConst() {
    return false;
  }
}
