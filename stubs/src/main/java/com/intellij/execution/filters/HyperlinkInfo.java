// Stand-in for the host platform: what a console link does when clicked.
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;

public interface HyperlinkInfo {
  void navigate(Project project);

  /** Whether the next/previous occurrence navigation stops at this link. */
  default boolean includeInOccurenceNavigation() {
    return true;
  }
}
