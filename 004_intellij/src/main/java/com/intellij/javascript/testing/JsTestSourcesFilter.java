/*
 * Classifies a project file as a test source by passing the file and project to tryIsTestFile and
 * returning its answer unchanged.
 */
package com.intellij.javascript.testing;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.TestSourcesFilter;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class JsTestSourcesFilter extends TestSourcesFilter {
  @Override
  public boolean isTestSource(@NotNull VirtualFile file, @NotNull Project project) {
    return JsTestFileUtilsKt.tryIsTestFile(file, project);
  }
}
