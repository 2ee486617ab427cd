// Stand-in for the host platform: the modules of a project. The project's folder is its one module.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

public final class ModuleManager {
  private final Module module;

  private ModuleManager(Project project) {
    module = new Module() {
      @Override
      public String getName() {
        return project.getName();
      }

      @Override
      public Project getProject() {
        return project;
      }

      @Override
      public boolean equals(Object o) {
        return o instanceof Module other && other.getProject() == project;
      }

      @Override
      public int hashCode() {
        return project.hashCode();
      }
    };
  }

  public static ModuleManager getInstance(Project project) {
    // A new manager on each call; the platform keeps one per project.
    return new ModuleManager(project);
  }

  /** The description of the unloaded module [name]; the project's one module is always loaded. */
  public UnloadedModuleDescription getUnloadedModuleDescription(String name) {
    return null;
  }

  public Module[] getModules() {
    return new Module[]{module};
  }
}
