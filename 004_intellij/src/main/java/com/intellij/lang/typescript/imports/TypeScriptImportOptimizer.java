/*
 * Limits the ES6 import optimizer to TypeScript files and widens the statements it collects to the
 * direct children of a scope that are ES6 import declarations or TypeScript import statements. For
 * a TypeScript import statement, the text to keep comes from the unused-imports helper, given the
 * set of ignored references.
 */
package com.intellij.lang.typescript.imports;

import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.imports.ES6ImportOptimizer;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Import optimizer for TypeScript: besides the ES6 declarations, an unused `import x = ...`
 * statement goes.
 */
public class TypeScriptImportOptimizer extends ES6ImportOptimizer {

  @Override
  public boolean supports(@NotNull PsiFile file) {
    // Both checks must pass, so a JavaScript file that the ES6 optimizer accepts is turned down
    // here.
    return super.supports(file) && DialectDetector.isTypeScript(file);
  }

  @Override
  protected @NotNull List<PsiElement> getImports(@NotNull PsiElement scope) {
    // Only direct children of the scope are collected, so imports nested deeper are not returned
    // for this scope.
    return ContainerUtil.filter(scope.getChildren(),
                                child -> child instanceof ES6ImportDeclaration || child instanceof TypeScriptImportStatement);
  }

  @Override
  protected @NotNull String getKeptText(@NotNull PsiElement statement, @NotNull Set<JSReferenceExpression> ignoredRefs) {
    // An empty string drops the statement; otherwise its text is kept unchanged.
    return ES6UnusedImportsHelper.INSTANCE.isUnusedTypeScriptImport((TypeScriptImportStatement)statement, ignoredRefs)
           ? "" : statement.getText();
  }
}
