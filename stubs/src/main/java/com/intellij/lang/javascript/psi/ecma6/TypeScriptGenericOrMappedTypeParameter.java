// Stand-in for the JavaScript language core: the PSI of a type parameter, of a generic or of a mapped type.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.psi.types.JSTypeGenericId;

public interface TypeScriptGenericOrMappedTypeParameter extends JSPsiNamedElementBase {
  /** The id by which types name the parameter: its name. */
  default JSTypeGenericId getGenericId() {
    return new JSTypeGenericId(getName());
  }
}
