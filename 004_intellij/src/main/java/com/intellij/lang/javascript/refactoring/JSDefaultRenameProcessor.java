package com.intellij.lang.javascript.refactoring;

import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;

/**
 * Decides which found references a rename or signature change rewrites.
 */
public final class JSDefaultRenameProcessor {
  private JSDefaultRenameProcessor() {
  }

  /** Whether [reference] surely points at its target: it resolves, to valid results only, not by a loose name match. */
  public static boolean isStrictEnoughReference(@NotNull PsiReference reference) {
    return JSResolveUtil.isResolveStrict(reference);
  }
}
