// Stand-in for the host platform: tells files that tools made rather than people wrote (`generatedSourcesFilter` extensions).
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class GeneratedSourcesFilter {
  public abstract boolean isGeneratedSource(VirtualFile file, Project project);
}
