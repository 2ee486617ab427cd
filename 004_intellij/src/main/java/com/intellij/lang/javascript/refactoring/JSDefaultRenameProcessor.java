package com.intellij.lang.javascript.refactoring;

import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;

/**
 * Decides which found references a rename or signature change rewrites.
 */
public final class JSDefaultRenameProcessor {
  /**
   * The modification count at which a file's references are all searched in a rename (set on the
   * files renamed together with their declaration).
   */
  public static final Key<Long> FORCE_SEARCH_FOR_FILE_REFERENCES_KEY = Key.create("js.rename.force.search.for.file.references");

  private JSDefaultRenameProcessor() {
  }

  /** Whether [reference] surely points at its target: it resolves, to valid results only, not by a loose name match. */
  public static boolean isStrictEnoughReference(@NotNull PsiReference reference) {
    return JSResolveUtil.isResolveStrict(reference);
  }
}
