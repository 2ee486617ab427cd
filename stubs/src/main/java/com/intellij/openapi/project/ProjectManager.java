// Stand-in for the host platform: the open projects (the one the launcher opened).
package com.intellij.openapi.project;

import launcher.Host;

public class ProjectManager {
  private static final ProjectManager INSTANCE = new ProjectManager();

  public static ProjectManager getInstance() {
    return INSTANCE;
  }

  public static ProjectManager getInstanceIfCreated() {
    // Never null here; the platform gives null while the manager is not yet created.
    return INSTANCE;
  }

  /** Opens the project in the folder [path] in place of the one open now. */
  public Project loadAndOpenProject(String path) {
    launcher.StubProject project = new launcher.StubProject(new java.io.File(path).getAbsoluteFile());
    Host.INSTANCE.setProject(project);
    return project;
  }

  private static final Project DEFAULT_PROJECT = new DefaultProject();

  /** The project whose settings new projects start from; it has no folder. */
  public Project getDefaultProject() {
    return DEFAULT_PROJECT;
  }

  private static final class DefaultProject extends launcher.StubComponentManager implements Project {
    DefaultProject() {
      super(com.intellij.openapi.components.Service.Level.PROJECT);
    }

    @Override
    public Project getOwnProject() {
      return this;
    }

    @Override
    public boolean isDefault() {
      return true;
    }

    @Override
    public String getName() {
      return "Default";
    }

    @Override
    public String getBasePath() {
      return null;
    }
  }

  public Project[] getOpenProjects() {
    Project project = Host.INSTANCE.getProject();
    return project == null ? new Project[0] : new Project[]{project};
  }
}
