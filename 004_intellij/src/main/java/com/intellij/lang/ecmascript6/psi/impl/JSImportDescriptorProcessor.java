package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor;
import com.intellij.lang.javascript.modules.imports.JSImportExportType;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the imports that an import path builder finds for an element, one by one, best first; false stops the search.
 */
@FunctionalInterface
public interface JSImportDescriptorProcessor {
  boolean processDescriptor(@NotNull JSImportDescriptor descriptor);

  /** Hands on to [processor] only the imports of kind [importType] whose module is named by a path. */
  static @NotNull JSImportDescriptorProcessor createModuleInfoProcessor(@NotNull JSImportDescriptorProcessor processor,
                                                                        @NotNull JSImportExportType importType) {
    // Other descriptors return true, so the search goes on; only matching ones can stop it.
    return descriptor -> !(descriptor.getModuleDescriptor() instanceof JSModuleNameInfo) || descriptor.getImportType() != importType
                         || processor.processDescriptor(descriptor);
  }

  /** Hands on to [processor] the path-named module of each import of kind [importType]. */
  static @NotNull JSImportDescriptorProcessor moduleInfoWrapper(@NotNull Processor<? super JSModuleNameInfo> processor,
                                                                @NotNull JSImportExportType importType) {
    // The cast holds because createModuleInfoProcessor passes on only JSModuleNameInfo
    // descriptors.
    return createModuleInfoProcessor(descriptor -> processor.process((JSModuleNameInfo)descriptor.getModuleDescriptor()), importType);
  }
}
