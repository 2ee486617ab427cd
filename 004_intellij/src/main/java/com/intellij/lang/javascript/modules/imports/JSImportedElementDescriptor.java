package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration.ImportExportPrefixKind;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What an import brings in from its module: the name the module exports it under (null: the
 * imported name), the local name, the kind of import and its prefix.
 */
public interface JSImportedElementDescriptor {
  @Nullable String getExportedName();

  @Nullable String getImportedName();

  @NotNull JSImportExportType getImportType();

  @NotNull ImportExportPrefixKind getImportExportPrefixKind();

  /** The name the import binds in the importing file: the imported name, else the exported one. */
  default @Nullable String getEffectiveName() {
    // Exported "a", imported "b" gives "b"; imported null gives "a". Null only when both are null.
    String importedName = getImportedName();
    return importedName != null ? importedName : getExportedName();
  }
}
