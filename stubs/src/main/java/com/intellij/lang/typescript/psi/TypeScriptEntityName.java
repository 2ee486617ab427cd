// Stand-in for the JavaScript language core: the PSI of TypeScriptEntityName.
package com.intellij.lang.typescript.psi;

import com.intellij.lang.javascript.psi.JSElement;

public interface TypeScriptEntityName extends JSElement {
  String getReferenceName();
}
