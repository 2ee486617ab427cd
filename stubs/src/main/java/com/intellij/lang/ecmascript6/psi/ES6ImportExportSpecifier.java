// Stand-in for the JavaScript language core: one name of an import or export declaration.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;

public interface ES6ImportExportSpecifier extends JSPsiNamedElementBase, com.intellij.lang.javascript.psi.JSPsiReferenceElement, ES6ImportExportDeclarationPart {
  boolean isDefault();

  /** The name as written, before any alias. */
  String getReferenceName();

  /** The leaf of the name as written: the first identifier child in the syntax tree. */
  @Override
  default com.intellij.psi.PsiElement getReferenceNameElement() {
    com.intellij.lang.ASTNode id = getNode().findChildByType(com.intellij.lang.javascript.JSTokenTypes.IDENTIFIER);
    return id == null ? null : id.getPsi();
  }

  /** The local declaration of the name, if there is one. */
  @Override
  default com.intellij.psi.ResolveResult[] multiResolve(boolean incompleteCode) {
    String name = getReferenceName();
    // Searches this file only, so the name in `export {a} from "m"` is never looked up in module
    // m, unlike the JavaScript core.
    com.intellij.psi.PsiElement target = name == null ? null : com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil.resolveLocally(name, this);
    return target == null ? com.intellij.psi.ResolveResult.EMPTY_ARRAY : new com.intellij.psi.ResolveResult[]{new com.intellij.psi.PsiElementResolveResult(target)};
  }

  /** The alias of the name, `b` of `a as b`: the alias child, if there is one. */
  default ES6ImportExportSpecifierAlias getAlias() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, ES6ImportExportSpecifierAlias.class);
  }

  /** The import or export declaration that holds this name. */
  default ES6ImportExportDeclaration getDeclaration() {
    return com.intellij.psi.util.PsiTreeUtil.getParentOfType(this, ES6ImportExportDeclaration.class);
  }

  /** The word before the name: none or `type`. */
  enum ImportExportSpecifierKind { IMPORT, IMPORT_TYPE }

  /** The element the specifier names when it resolves to one alone, else null. */
  default com.intellij.psi.PsiElement resolve() {
    com.intellij.psi.ResolveResult[] results = multiResolve(false);
    return results.length == 1 ? results[0].getElement() : null;
  }
}
