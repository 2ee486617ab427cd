package com.intellij.lang.javascript.modules.imports;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The module an import names: the text written in the import and the module element, if it is known.
 */
public interface JSModuleDescriptor {
  @NotNull @NlsSafe String getModuleName();

  @Nullable PsiElement getModule();

  /** A module known only by its element and name. */
  final class SimpleModuleDescriptor implements JSModuleDescriptor {
    private final @Nullable PsiElement myModule;
    private final @NotNull String myModuleName;

    /**
     * The element may be null when only the name is known, as ES6FixedImportCandidate passes it.
     */
    public SimpleModuleDescriptor(@Nullable PsiElement module, @NotNull String moduleName) {
      myModule = module;
      myModuleName = moduleName;
    }

    @Override
    public @NotNull String getModuleName() {
      return myModuleName;
    }

    @Override
    public @Nullable PsiElement getModule() {
      return myModule;
    }
  }
}
