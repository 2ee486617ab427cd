package com.intellij.lang.javascript.refactoring.introduce;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Names for an entity being introduced: the suggested ones, and whether a chosen one is free.
 */
public interface IntroducedEntityInfoProvider {
  /**
   * Names to offer; a chosen one is then tested with checkConflicts, where true means the name is
   * free.
   */
  String @NotNull [] suggestCandidateNames();

  /** True when [name] clashes with nothing where the entity is introduced. */
  boolean checkConflicts(@NotNull String name);

  /** The element named [name] that is visible at [place], or null. */
  @Nullable PsiElement findNamedElementInScope(@NotNull String name, @NotNull PsiElement place);
}
