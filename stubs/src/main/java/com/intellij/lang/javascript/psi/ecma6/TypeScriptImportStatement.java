// Stand-in for the JavaScript language core: a TypeScript `import x = require(...)` statement.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface TypeScriptImportStatement extends JSQualifiedNamedElement {
  boolean isTypeImport();

  /** The `require("...")` part, or null. */
  default com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference getExternalModuleReference() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference.class);
  }
}
