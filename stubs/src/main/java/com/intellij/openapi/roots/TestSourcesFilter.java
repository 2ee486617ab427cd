// Stand-in for the host platform: tells whether a file holds tests; registered at com.intellij.testSourcesFilter.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class TestSourcesFilter {
  public abstract boolean isTestSource(VirtualFile file, Project project);
}
