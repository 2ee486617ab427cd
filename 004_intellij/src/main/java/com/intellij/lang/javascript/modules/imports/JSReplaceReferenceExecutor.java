/*
 * Wraps another import executor: that executor writes or updates the import, then the place tail
 * rewrites the reference, while the statement text stays the delegate's.
 */
package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.javascript.modules.JSPlaceTail;

import org.jetbrains.annotations.NotNull;

/**
 * Adds an import through another executor, then shortens the member access that the imported name replaces.
 */
public class JSReplaceReferenceExecutor implements JSAddImportExecutor {
  private final @NotNull JSAddImportExecutor myExecutor;
  private final @NotNull JSPlaceTail myTail;

  public JSReplaceReferenceExecutor(@NotNull JSAddImportExecutor executor, @NotNull JSPlaceTail tail) {
    myExecutor = executor;
    myTail = tail;
  }

  @Override
  public void createImportOrUpdateExisting(@NotNull JSImportDescriptor descriptor) {
    // The delegate runs first; the tail's replace runs only after the delegate returns without
    // throwing.
    myExecutor.createImportOrUpdateExisting(descriptor);
    myTail.replace();
  }

  @Override
  public @NotNull String getImportStatementText(@NotNull JSImportDescriptor descriptor) {
    // Asking for the statement text runs only the delegate, so the tail is not touched here.
    return myExecutor.getImportStatementText(descriptor);
  }
}
