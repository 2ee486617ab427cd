package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.ecmascript6.actions.ES6AddImportExecutor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the executor that adds ES6 imports at a place.
 */
public interface ES6ImportExecutorFactory {
  /** Makes the ES6 support's executor, ES6AddImportExecutor. */
  ES6ImportExecutorFactory FACTORY = ES6AddImportExecutor::new;

  /**
   * Used when the dialect's handlers make no executor for the place, so it must return one.
   */
  @NotNull JSAddImportExecutor createExecutor(@NotNull PsiElement place);
}
