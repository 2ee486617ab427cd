package com.intellij.lang.javascript.modules.imports;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the executor that adds ES6 imports at a place.
 */
public interface ES6ImportExecutorFactory {
  /**
   * Makes the ES6 support's executor, ES6AddImportExecutor, found by its name as the host finds a plug-in's class: it
   * is not in the build yet (it waits for the import path builder), and then it can't be made.
   */
  ES6ImportExecutorFactory FACTORY = place -> {
    try {
      return (JSAddImportExecutor)Class.forName("com.intellij.lang.ecmascript6.actions.ES6AddImportExecutor")
        .getConstructor(PsiElement.class).newInstance(place);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("The ES6 import executor is not in the build", e);
    }
  };

  @NotNull JSAddImportExecutor createExecutor(@NotNull PsiElement place);
}
