// Stand-in for the JavaScript language core: the PSI of TypeScriptExportAssignment.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface TypeScriptExportAssignment extends JSElement {
  String getInitializerReference();
}
