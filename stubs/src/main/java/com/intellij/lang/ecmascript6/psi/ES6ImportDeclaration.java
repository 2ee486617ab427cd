// Stand-in for the JavaScript language core: an `import ... from` declaration.
package com.intellij.lang.ecmascript6.psi;

public interface ES6ImportDeclaration extends ES6ImportExportDeclaration {
  String getImportModuleText();

  /** The default bindings, `a` of `import a from`: those in the syntax tree under the declaration. */
  default ES6ImportedBinding[] getImportedBindings() {
    return com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(this, ES6ImportedBinding.class).toArray(new ES6ImportedBinding[0]);
  }

  /** The named imports, `b` of `import {b} from`: those in the syntax tree under the declaration. */
  default ES6ImportSpecifier[] getImportSpecifiers() {
    return com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(this, ES6ImportSpecifier.class).toArray(new ES6ImportSpecifier[0]);
  }

  /** The braces of the import, `{b}` of `import a, {b} from`: the child that holds them, or null. */
  default ES6NamedImports getNamedImports() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof ES6NamedImports namedImports) return namedImports;
    }
    return null;
  }
}
