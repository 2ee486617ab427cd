/*
 * Pairs a module descriptor with an imported-element descriptor and answers the import
 * descriptor's questions from them. The module comes from the first. The exported and imported
 * names, the import type and the prefix kind come from the second. The second constructor first
 * wraps a PSI module and its name in a simple module descriptor. Unless a subclass overrides it,
 * each descriptor reports priority 1.
 */
package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration.ImportExportPrefixKind;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One import: a module and what is imported from it.
 */
public class JSSimpleImportDescriptor implements JSImportDescriptor {
  private final @NotNull JSModuleDescriptor myModuleDescriptor;
  private final @NotNull JSImportedElementDescriptor myElementDescriptor;

  public JSSimpleImportDescriptor(@NotNull JSModuleDescriptor moduleDescriptor, @NotNull JSImportedElementDescriptor elementDescriptor) {
    myModuleDescriptor = moduleDescriptor;
    myElementDescriptor = elementDescriptor;
  }

  /**
   * The module may be null; it goes unchanged, with moduleName, into the simple module descriptor.
   */
  public JSSimpleImportDescriptor(@Nullable PsiElement module, @NotNull String moduleName, @NotNull JSImportedElementDescriptor elementDescriptor) {
    this(new JSModuleDescriptor.SimpleModuleDescriptor(module, moduleName), elementDescriptor);
  }

  @Override
  public @NotNull JSModuleDescriptor getModuleDescriptor() {
    return myModuleDescriptor;
  }

  @Override
  public @Nullable String getExportedName() {
    return myElementDescriptor.getExportedName();
  }

  @Override
  public @Nullable String getImportedName() {
    return myElementDescriptor.getImportedName();
  }

  @Override
  public @NotNull JSImportExportType getImportType() {
    return myElementDescriptor.getImportType();
  }

  @Override
  public @NotNull ImportExportPrefixKind getImportExportPrefixKind() {
    return myElementDescriptor.getImportExportPrefixKind();
  }

  /** Lower is offered later: 0 for an import that is only a fallback. */
  public int getPriority() {
    // A constant 1, which ranks this above a fallback import's 0; subclasses may override it.
    return 1;
  }

  @Override
  public String toString() {
    // Reads as the import type, the effective name and the module name in double quotes.
    return getImportType() + " " + getEffectiveName() + " from \"" + getModuleName() + '"';
  }
}
