// Stand-in for the host platform: gives the filters that every console of a project gets.
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;

public interface ConsoleFilterProvider {
  com.intellij.openapi.extensions.ExtensionPointName<ConsoleFilterProvider> FILTER_PROVIDERS =
    com.intellij.openapi.extensions.ExtensionPointName.create("com.intellij.consoleFilterProvider");

  Filter[] getDefaultFilters(Project project);
}
