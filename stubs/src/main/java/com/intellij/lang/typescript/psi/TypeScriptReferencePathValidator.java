// Stand-in for the TypeScript language core: checks the paths of `/// <reference path="..."/>` comments.
package com.intellij.lang.typescript.psi;

public interface TypeScriptReferencePathValidator {
  /** Checks the reference paths of [comment], reporting those that name no file on [holder] when [reportErrors]. */
  void checkReferences(com.intellij.psi.PsiComment comment, com.intellij.lang.annotation.AnnotationHolder holder, boolean reportErrors);
}
