package com.intellij.lang.javascript.config;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import org.jetbrains.annotations.NotNull;

import java.util.Set;

/**
 * The files that a config takes in: those it accepts, the scope its root files are searched in and
 * the root files added beside that scope.
 */
public interface JSFileInclude {
  boolean accept(@NotNull VirtualFile file);

  @NotNull GlobalSearchScope getRootScope(@NotNull Project project);

  /**
   * Root files taken in even though they lie outside the root scope.
   */
  @NotNull Set<@NotNull VirtualFile> getAdditionalRootFiles(@NotNull Project project);
}
