/*
 * Bundles several import descriptors into one. The module, names and prefix kind all come from the
 * last descriptor in the list, while the import type is passed in on its own. getDescriptors hands
 * the whole list to whoever adds the imports.
 */
package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration.ImportExportPrefixKind;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Several imports made together, such as the import of a module and of a namespace in it; the last
 * one is what the composite binds.
 */
public final class JSCompositeImportDescriptor implements JSImportDescriptor {
  private final @NotNull List<JSImportDescriptor> myDescriptors;
  private final @NotNull JSImportExportType myImportType;

  public JSCompositeImportDescriptor(@NotNull List<JSImportDescriptor> descriptors, @NotNull JSImportExportType importType) {
    // The copy keeps later changes to the caller's list out of this object, and it throws on null
    // elements. An empty list is accepted here, but getMain would then throw.
    myDescriptors = List.copyOf(descriptors);
    myImportType = importType;
  }

  public @NotNull List<JSImportDescriptor> getDescriptors() {
    return myDescriptors;
  }

  private @NotNull JSImportDescriptor getMain() {
    return myDescriptors.get(myDescriptors.size() - 1);
  }

  @Override
  public @NotNull JSModuleDescriptor getModuleDescriptor() {
    return getMain().getModuleDescriptor();
  }

  @Override
  public @Nullable String getExportedName() {
    return getMain().getExportedName();
  }

  @Override
  public @Nullable String getImportedName() {
    return getMain().getImportedName();
  }

  @Override
  public @NotNull JSImportExportType getImportType() {
    // The composite's own type is returned, not the type of the last descriptor.
    return myImportType;
  }

  @Override
  public @NotNull ImportExportPrefixKind getImportExportPrefixKind() {
    return getMain().getImportExportPrefixKind();
  }
}
