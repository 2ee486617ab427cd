// Stand-in for the JavaScript language core: the PSI of TypeScriptTypeParameterList.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface TypeScriptTypeParameterList extends JSElement {
  /** The type parameter children. */
  default TypeScriptTypeParameter[] getTypeParameters() {
    return java.util.Arrays.stream(getChildren()).filter(c -> c instanceof TypeScriptTypeParameter).toArray(TypeScriptTypeParameter[]::new);
  }
}
