// Stand-in for the host platform: an inspection profile, which inspections it turns on.
package com.intellij.codeInspection;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.psi.PsiElement;

public interface InspectionProfile {
  boolean isToolEnabled(HighlightDisplayKey key, PsiElement element);
}
