// Stand-in for the JavaScript language core: a TypeScript `import x = require(...)` statement.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;

public interface TypeScriptImportStatement extends JSQualifiedNamedElement {
  boolean isTypeImport();

  /** The `require("...")` part, or null. */
  default com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference getExternalModuleReference() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference.class);
  }

  /**
   * What the statement imports: the file that its `require("...")` names as a relative path from the folder of this file, as
   * written or with a JavaScript or TypeScript extension. There is no module or namespace resolution here, so other forms name nothing.
   */
  default java.util.Collection<com.intellij.psi.PsiElement> findReferencedElements() {
    com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference reference = getExternalModuleReference();
    return com.intellij.lang.ecmascript6.psi.ES6FromClause.resolveRelativeModule(this, reference == null ? null : reference.getReferenceText());
  }

  /** The `= A.B` part, or null. */
  default com.intellij.lang.javascript.psi.JSReferenceExpression getInternalModuleReference() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, com.intellij.lang.javascript.psi.JSReferenceExpression.class);
  }
}
