// Stand-in for the host platform: one way to unwrap or remove the statement around the caret.
package com.intellij.codeInsight.unwrap;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import java.util.List;
import java.util.Set;

public interface Unwrapper {
  boolean isApplicableTo(PsiElement e);

  void collectElementsToIgnore(PsiElement element, Set<PsiElement> result);

  String getDescription(PsiElement e);

  /** Puts the elements that stay into [toExtract]; the element that goes. */
  PsiElement collectAffectedElements(PsiElement e, List<? super PsiElement> toExtract);

  List<PsiElement> unwrap(Editor editor, PsiElement element) throws IncorrectOperationException;
}
