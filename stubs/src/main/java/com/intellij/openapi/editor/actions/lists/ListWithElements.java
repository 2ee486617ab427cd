// Stand-in for the host platform: a list in the code and its elements, as the split and join actions see it.
package com.intellij.openapi.editor.actions.lists;

import com.intellij.psi.PsiElement;

import java.util.List;

public final class ListWithElements {
  private final PsiElement myList;
  private final List<PsiElement> myElements;

  public ListWithElements(PsiElement list, List<? extends PsiElement> elements) {
    myList = list;
    myElements = List.copyOf(elements);
  }

  public PsiElement getList() {
    return myList;
  }

  public List<PsiElement> getElements() {
    return myElements;
  }
}
