// Stand-in for the host platform: what a refactoring tells its listeners about the elements it works on.
package com.intellij.refactoring.listeners;

import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class RefactoringEventData extends UserDataHolderBase {
  private final List<PsiElement> myElements = new ArrayList<>();

  public void addElement(PsiElement element) {
    myElements.add(element);
  }

  public List<PsiElement> getElements() {
    return myElements;
  }
}
