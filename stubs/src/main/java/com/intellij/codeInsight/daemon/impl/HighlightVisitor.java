// Stand-in for the host platform: a visitor that highlights the elements of a file in one pass.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public interface HighlightVisitor {
  boolean suitableForFile(PsiFile psiFile);

  void visit(PsiElement element);

  /** Runs [action], which visits the elements of [psiFile], with the highlights going to [holder]. */
  boolean analyze(PsiFile psiFile, boolean updateWholeFile, HighlightInfoHolder holder, Runnable action);

  /** A fresh visitor for another pass. */
  HighlightVisitor clone();
}
