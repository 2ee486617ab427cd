package com.intellij.lang.javascript.flow.flowconfig;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The .flowconfig files of a project and the ones that take in a file.
 */
public interface FlowJSConfigService {
  /**
   * One instance per project, taken from the project's service container.
   */
  static @NotNull FlowJSConfigService getService(@NotNull Project project) {
    return project.getService(FlowJSConfigService.class);
  }

  /** The project's own configs that take the file in. */
  @NotNull Collection<FlowJSConfig> getConfigOfFile(@NotNull VirtualFile file);

  @Nullable FlowJSConfig getNearestConfig(@NotNull VirtualFile file);

  /**
   * The overload that lets the caller decide whether library configs may be returned.
   */
  @Nullable FlowJSConfig getNearestConfig(@NotNull VirtualFile file, boolean includeLibraries);
}
