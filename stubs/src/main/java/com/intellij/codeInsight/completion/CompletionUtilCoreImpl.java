// Stand-in for the host platform: completion helpers of the core. Completion here works on the file itself, not on a copy.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;

public final class CompletionUtilCoreImpl {
  private CompletionUtilCoreImpl() {
  }

  /** The element of the original file that [element] was copied from; with no copies, the element itself. */
  public static <T extends PsiElement> T getOriginalOrSelf(T element) {
    return element;
  }
}
