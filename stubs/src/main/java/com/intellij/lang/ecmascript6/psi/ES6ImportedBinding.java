// Stand-in for the JavaScript language core: the default or namespace name of an import, `a` in `import a from`.
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSNamedElement;

public interface ES6ImportedBinding extends JSNamedElement, ES6ImportExportDeclarationPart {
  boolean isNamespaceImport();

  /** The name the binding declares: its own name. */
  default String getDeclaredName() {
    return getName();
  }

  ES6ImportDeclaration getDeclaration();

  /** What the binding names: the modules for a namespace import, else their `export default` statements. */
  default java.util.Collection<com.intellij.psi.PsiElement> findReferencedElements() {
    ES6FromClause from = getDeclaration() == null ? null : getDeclaration().getFromClause();
    java.util.Collection<com.intellij.psi.PsiElement> modules = from == null ? java.util.List.of() : from.resolveReferencedElements();
    if (isNamespaceImport()) return modules;
    return modules.stream().flatMap(module -> java.util.Arrays.stream(module.getChildren()))
      .filter(child -> child instanceof ES6ExportDefaultAssignment).toList();
  }
}
