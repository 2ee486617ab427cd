package com.intellij.lang.javascript.modules;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * The directories that a module name is looked up in, in search order, for a file that imports it.
 */
public interface JSFileResolveRootsProvider {
  /**
   * Called for each module name and importing file, so the roots may differ for either.
   */
  @NotNull Collection<VirtualFile> getDefaultRoots(@NotNull Project project, @NotNull String moduleName, @NotNull VirtualFile contextFile);
}
