// Stand-in for the host platform: whether two elements are the same code, apart from white space and comments.
package com.intellij.codeInsight;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

import java.util.Arrays;

public final class PsiEquivalenceUtil {
  private PsiEquivalenceUtil() {
  }

  /** Same kind of element with equivalent children in order; leaves have the same text. */
  public static boolean areElementsEquivalent(PsiElement element1, PsiElement element2) {
    if (element1 == element2) return true;
    if (element1 == null || element2 == null || element1.getClass() != element2.getClass()) return false;
    PsiElement[] children1 = significantChildren(element1);
    PsiElement[] children2 = significantChildren(element2);
    // Leaves match by text here; the platform also asks references to resolve alike.
    if (children1.length == 0 && children2.length == 0) return element1.getText().equals(element2.getText());
    if (children1.length != children2.length) return false;
    for (int i = 0; i < children1.length; i++) {
      if (!areElementsEquivalent(children1[i], children2[i])) return false;
    }
    return true;
  }

  private static PsiElement[] significantChildren(PsiElement element) {
    return Arrays.stream(element.getChildren()).filter(c -> !(c instanceof PsiWhiteSpace) && !(c instanceof PsiComment)).toArray(PsiElement[]::new);
  }
}
