// Stand-in for the JavaScript language core: one name of an import declaration.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.psi.PsiElement;

public interface ES6ImportSpecifier extends JSPsiNamedElementBase, ES6ImportExportSpecifier {
  /** The imported declaration, or null when it is not found. */
  PsiElement resolve();

  /** The local name, `b` in `import {a as b}`, or null without one. */
  ES6ImportSpecifierAlias getAlias();

  /** The imported declaration, if it is found. */
  @Override
  default com.intellij.psi.ResolveResult[] multiResolve(boolean incompleteCode) {
    PsiElement target = resolve();
    return target == null ? com.intellij.psi.ResolveResult.EMPTY_ARRAY : new com.intellij.psi.ResolveResult[]{new com.intellij.psi.PsiElementResolveResult(target)};
  }

  ES6ImportDeclaration getDeclaration();

  /** The word before the name: `type` in `import {type a}`, else none. */
  ImportExportSpecifierKind getSpecifierKind();
}
