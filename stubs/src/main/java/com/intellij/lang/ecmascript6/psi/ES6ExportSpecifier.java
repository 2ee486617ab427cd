// Stand-in for the JavaScript language core: one name of an export declaration.
package com.intellij.lang.ecmascript6.psi;

public interface ES6ExportSpecifier extends ES6ImportExportSpecifier {
  /** The name that the module exports: the alias, or the name itself. */
  String getDeclaredName();

  boolean isExportDefault();

  ES6ExportDeclaration getDeclaration();

  /** The declaration the name resolves to when there is exactly one, else null. */
  default com.intellij.psi.PsiElement resolve() {
    com.intellij.psi.ResolveResult[] results = multiResolve(false);
    return results.length == 1 ? results[0].getElement() : null;
  }

  /** The exported name when it differs, `b` in `export {a as b}`: the alias child, or null. */
  default ES6ExportSpecifierAlias getAlias() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof ES6ExportSpecifierAlias alias) return alias;
    }
    return null;
  }
}
