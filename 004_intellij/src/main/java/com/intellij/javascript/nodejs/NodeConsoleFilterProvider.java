package com.intellij.javascript.nodejs;

import com.intellij.execution.filters.ConsoleFilterProvider;
import com.intellij.execution.filters.Filter;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Gives every console the Node.js file-link filters, resolving relative paths against the project
 * folder.
 */
public final class NodeConsoleFilterProvider implements ConsoleFilterProvider, DumbAware {
  /**
   * The same base folder goes to both filters, so they resolve relative paths against one place.
   */
  @Override
  public Filter @NotNull [] getDefaultFilters(@NotNull Project project) {
    String baseDir = project.getBasePath();
    return new Filter[]{new NodeStackTraceFilter(project, baseDir), new NodeConsoleAdditionalFilter(project, baseDir)};
  }
}
