// Stand-in for the host platform: decides whether an inspection is switched off at an element.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public interface InspectionSuppressor {
  boolean isSuppressedFor(PsiElement element, String toolId);
}
