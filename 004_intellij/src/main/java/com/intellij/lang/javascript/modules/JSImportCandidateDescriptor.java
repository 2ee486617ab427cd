package com.intellij.lang.javascript.modules;

import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration.ImportExportPrefixKind;
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil;
import com.intellij.lang.javascript.modules.imports.JSImportCandidate;
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor;
import com.intellij.lang.javascript.modules.imports.JSImportExportType;
import com.intellij.lang.javascript.modules.imports.JSModuleDescriptor;
import com.intellij.lang.javascript.modules.imports.JSSimpleImportDescriptor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A candidate whose import is known in full: the module, the local name, the name the module exports it under (null:
 * the local one), the prefix and the kind of import. It brings in the module's element.
 */
public class JSImportCandidateDescriptor extends JSSimpleImportDescriptor implements JSImportCandidate {
  public JSImportCandidateDescriptor(@NotNull JSModuleDescriptor moduleDescriptor,
                                     @NotNull String importedName,
                                     @Nullable String exportedName,
                                     @NotNull ImportExportPrefixKind prefixKind,
                                     @NotNull JSImportExportType importType) {
    // The info takes the exported name first and the imported one second, the reverse of this
    // constructor; swapping them imports under the wrong name.
    super(moduleDescriptor, new ES6ImportPsiUtil.CreateImportExportInfo(exportedName, importedName, importType, prefixKind));
  }

  @Override
  public @NotNull JSImportDescriptor getDescriptor() {
    // The candidate is its own descriptor, so no separate import description is built.
    return this;
  }

  @Override
  public @NotNull String getName() {
    String name = getImportedName();
    // getName must not be null, so a missing imported name reads as empty.
    return name != null ? name : "";
  }

  @Override
  public @Nullable PsiElement getElement() {
    return getModuleDescriptor().getModule();
  }
}
