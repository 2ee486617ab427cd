// Stand-in for the host platform: pushes a property computed for folders (or files) onto them, kept under its file property key.
package com.intellij;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FilePropertyKey;

import java.io.IOException;

public abstract class FilePropertyPusherBase<T> {
  public abstract FilePropertyKey<T> getFilePropertyKey();

  public abstract T getDefaultValue();

  public abstract T getImmediateValue(Project project, VirtualFile file);

  public abstract T getImmediateValue(Module module);

  public boolean pushDirectoriesOnly() {
    return false;
  }

  public abstract boolean acceptsDirectory(VirtualFile file, Project project);

  /** Keeps [value] on the file; a value that differs from the kept one is told to propertyChanged. */
  public void persistAttribute(Project project, VirtualFile fileOrDir, T value) throws IOException {
    if (getFilePropertyKey().setPersistentValue(fileOrDir, value)) {
      propertyChanged(project, fileOrDir, value);
    }
  }

  public abstract void propertyChanged(Project project, VirtualFile fileOrDir, T actualValue);
}
