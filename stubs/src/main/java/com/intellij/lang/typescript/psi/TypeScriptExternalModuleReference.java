// Stand-in for the JavaScript language core: the PSI of TypeScriptExternalModuleReference.
package com.intellij.lang.typescript.psi;

import com.intellij.lang.javascript.psi.JSElement;

public interface TypeScriptExternalModuleReference extends JSElement {
  String getReferenceText();
}
