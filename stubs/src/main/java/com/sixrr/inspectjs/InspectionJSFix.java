// Stand-in for the JavaScript inspections plug-in: the base of its quick fixes.
package com.sixrr.inspectjs;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.psi.PsiElement;

public abstract class InspectionJSFix implements LocalQuickFix {
  /** Removes [element] from its file. */
  public static void deleteElement(PsiElement element) {
    element.delete();
  }
}
