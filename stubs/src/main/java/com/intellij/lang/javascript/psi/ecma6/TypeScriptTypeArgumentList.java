// Stand-in for the JavaScript language core: the PSI of TypeScriptTypeArgumentList.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface TypeScriptTypeArgumentList extends JSElement {
  /** The type children. */
  default TypeScriptType[] getTypeArguments() {
    return java.util.Arrays.stream(getChildren()).filter(c -> c instanceof TypeScriptType).toArray(TypeScriptType[]::new);
  }
}
