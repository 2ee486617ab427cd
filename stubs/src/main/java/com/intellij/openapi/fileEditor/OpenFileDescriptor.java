// Stand-in for the host platform: a place in a file to open in the editor. The stand-in host has no
// editor window, so navigating opens nothing.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

public class OpenFileDescriptor implements Navigatable {
  private final Project myProject;
  private final VirtualFile myFile;
  private final int myOffset;

  public OpenFileDescriptor(Project project, VirtualFile file) {
    this(project, file, -1);
  }

  public OpenFileDescriptor(Project project, VirtualFile file, int offset) {
    myProject = project;
    myFile = file;
    myOffset = offset;
  }

  @Override
  public void navigate(boolean requestFocus) {
  }

  @Override
  public boolean canNavigate() {
    return myFile.isValid() && !myProject.isDisposed();
  }

  @Override
  public String toString() {
    return myFile.getPath() + ":" + myOffset;
  }
}
