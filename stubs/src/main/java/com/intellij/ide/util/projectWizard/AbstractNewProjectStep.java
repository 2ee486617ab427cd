// Stand-in for the host platform: makes a new project with a project generator: its folder, a (stand-in) project on
// it, and the generator's files in it.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.DirectoryProjectGenerator;
import launcher.StubProject;

import java.io.File;

public final class AbstractNewProjectStep {
  private AbstractNewProjectStep() {
  }

  /** The new project on [path]; [projectToClose] stays open here. */
  public static <T> Project doGenerateProject(Project projectToClose, String path, DirectoryProjectGenerator<T> generator, T settings) {
    File dir = new File(path);
    if (!dir.isDirectory() && !dir.mkdirs()) {
      throw new IllegalStateException("Cannot create " + path);
    }
    VirtualFile baseDir = LocalFileSystem.getInstance().findFileByIoFile(dir);
    Project project = new StubProject(dir);
    generator.generateProject(project, baseDir, settings, null);
    return project;
  }
}
