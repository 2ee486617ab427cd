// Stand-in for the JavaScript language core: one name of an import or export declaration.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;

public interface ES6ImportExportSpecifier extends JSPsiNamedElementBase {
  boolean isDefault();

  /** The name as written, before any alias. */
  String getReferenceName();

  /** The import or export declaration that holds this name. */
  default ES6ImportExportDeclaration getDeclaration() {
    return com.intellij.psi.util.PsiTreeUtil.getParentOfType(this, ES6ImportExportDeclaration.class);
  }

  /** The word before the name: none or `type`. */
  enum ImportExportSpecifierKind { IMPORT, IMPORT_TYPE }
}
