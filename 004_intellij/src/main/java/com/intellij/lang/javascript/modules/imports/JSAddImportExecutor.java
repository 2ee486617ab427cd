package com.intellij.lang.javascript.modules.imports;

import org.jetbrains.annotations.NotNull;

/**
 * Adds the import that a descriptor tells of at the place the executor was made for.
 */
public interface JSAddImportExecutor {
  /**
   * Changes the file, so callers run it in a write command, as JSImportAction.executeFor does.
   */
  void createImportOrUpdateExisting(@NotNull JSImportDescriptor descriptor);

  /** The text of the import statement that the descriptor would add. */
  @NotNull String getImportStatementText(@NotNull JSImportDescriptor descriptor);
}
