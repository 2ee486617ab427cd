// Stand-in for the host platform's XML support: removes the tag around the caret and keeps its content.
package com.intellij.lang.xml;

import com.intellij.codeInsight.unwrap.Unwrapper;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import java.util.List;
import java.util.Set;

public class XmlEnclosingTagUnwrapper implements Unwrapper {
  @Override
  public boolean isApplicableTo(PsiElement e) {
    // Every element is accepted in this stub; the host's accepts only XML tags.
    return true;
  }

  @Override
  public void collectElementsToIgnore(PsiElement element, Set<PsiElement> result) {
  }

  @Override
  public String getDescription(PsiElement e) {
    return "Remove enclosing tag";
  }

  @Override
  public PsiElement collectAffectedElements(PsiElement e, List<? super PsiElement> toExtract) {
    return e;
  }

  /** There is no XML tag model here to unwrap. */
  @Override
  public List<PsiElement> unwrap(Editor editor, PsiElement element) throws IncorrectOperationException {
    throw new IncorrectOperationException("XML tags can't be unwrapped here");
  }
}
