// Stand-in for the host platform: makes console builders.
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;

public class TextConsoleBuilderFactory {
  private static final TextConsoleBuilderFactory INSTANCE = new TextConsoleBuilderFactory();

  public static TextConsoleBuilderFactory getInstance() {
    return INSTANCE;
  }

  /**
   * The project is ignored here, unlike the platform's project-bound builder.
   */
  public TextConsoleBuilder createBuilder(Project project) {
    return new TextConsoleBuilder();
  }
}
