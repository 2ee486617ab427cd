// Stand-in for the host platform: completion helpers. Completion here works on the file itself, not on a copy.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;

public final class CompletionUtil {
  private CompletionUtil() {
  }

  /** The element of the original file that [element] was copied from; with no copies, the element itself. */
  public static <T extends PsiElement> T getOriginalOrSelf(T element) {
    return element;
  }

  /** The element of the original file that [element] was copied from; with no copies, the element itself. */
  public static <T extends PsiElement> T getOriginalElement(T element) {
    return element;
  }
}
