package com.intellij.lang.javascript.refactoring;

import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

/**
 * Names the files renamed together with a file whose declaration is renamed with it.
 */
public interface JSRenameExtension {
  /**
   * Implementations register under this name. Each returns an empty map when it renames no extra
   * files.
   */
  ExtensionPointName<JSRenameExtension> EP_NAME = ExtensionPointName.create("JavaScript.renameExtension");

  /** The files renamed with [file], whose declaration [mainMember] takes [newFileNameWithoutExt], each to its new name. */
  @NotNull Map<PsiFile, String> getAdditionalFilesToRename(@NotNull JSNamedElement mainMember, @NotNull PsiFile file,
                                                           @NotNull String newFileNameWithoutExt);
}
