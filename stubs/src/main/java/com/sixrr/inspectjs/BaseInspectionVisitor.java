// Stand-in for the JavaScript inspections plug-in: the base of its inspection visitors.
package com.sixrr.inspectjs;

import com.intellij.psi.PsiElement;

public abstract class BaseInspectionVisitor {
  /** The element that a problem at [location] is shown on; every element of a file has a place in the editor here. */
  public static PsiElement findValidEditorLocation(PsiElement location) {
    return location;
  }
}
