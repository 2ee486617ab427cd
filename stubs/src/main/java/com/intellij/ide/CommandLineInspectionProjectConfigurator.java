// Stand-in for the host platform: prepares the environment and a project before a command-line inspection run.
package com.intellij.ide;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.function.Predicate;

public interface CommandLineInspectionProjectConfigurator {
  String getName();

  String getDescription();

  default void configureEnvironment(ConfiguratorContext context) {
  }

  default void configureProject(Project project, ConfiguratorContext context) {
  }

  interface ConfiguratorContext {
    CommandLineInspectionProgressReporter getLogger();

    ProgressIndicator getProgressIndicator();

    /** True for a file that the run skips. */
    Predicate<VirtualFile> getVirtualFilesFilter();
  }
}
