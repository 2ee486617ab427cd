package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.javascript.config.JSConfig;
import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What one import path is to be built for: the importing place, the file and element imported, and the code style's path options. */
public interface JSImportPathConfiguration {
  boolean isProcessRootPaths();

  @Nullable String getImportedName();

  @NotNull VirtualFile getFileToImport();

  @NotNull PsiElement getPlace();

  @NotNull PsiElement getElementToImport();

  @Nullable JSConfig getConfig();

  @Nullable VirtualFile getPlaceRoot();

  @Nullable VirtualFile getImportedFileRoot();

  boolean useExistingImports();

  boolean usePathMappings();

  boolean relativeForSamePathMappings();

  @NotNull String @NotNull [] extensions();

  /**
   * When this is true, getPathSettings keeps the imported file's extension in the path.
   */
  boolean forceExtension();

  default @NotNull Project getProject() {
    return getPlace().getProject();
  }

  /** How the extension of the imported file is written in the path: kept when [forceExtension], else as the strategies decide. */
  default @NotNull JSModuleNameInfo.ExtensionSettings getPathSettings() {
    return forceExtension() ? JSModuleNameInfo.ExtensionSettings.FORCE_EXTENSION : JSModuleNameInfo.ExtensionSettings.DEFAULT;
  }
}
