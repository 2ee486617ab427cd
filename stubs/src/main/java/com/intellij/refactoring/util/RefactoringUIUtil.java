// Stand-in for the host platform: how a refactoring names an element in its messages.
package com.intellij.refactoring.util;

import com.intellij.psi.ElementDescriptionUtil;
import com.intellij.psi.PsiElement;

public final class RefactoringUIUtil {
  private RefactoringUIUtil() {
  }

  public static String getDescription(PsiElement element, boolean includeParent) {
    return ElementDescriptionUtil.getElementDescription(element, includeParent ? RefactoringDescriptionLocation.WITH_PARENT
                                                                               : RefactoringDescriptionLocation.WITHOUT_PARENT);
  }
}
