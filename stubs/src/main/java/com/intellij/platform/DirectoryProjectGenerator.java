// Stand-in for the host platform: fills a new project's folder, from the settings chosen for it.
package com.intellij.platform;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface DirectoryProjectGenerator<T> {
  void generateProject(Project project, VirtualFile baseDir, T settings, Module module);
}
