// Stand-in for the host platform: an extension point of a project, whose extensions the launcher registered.
package com.intellij.openapi.extensions;

import com.intellij.openapi.project.Project;

import java.util.List;

public final class ProjectExtensionPointName<T> {
  private final ExtensionPointName<T> myName;

  public ProjectExtensionPointName(String name) {
    myName = ExtensionPointName.create(name);
  }

  public List<T> getExtensions(Project project) {
    // The project is ignored: all projects share one list.
    return myName.getExtensionList();
  }

  public <V extends T> V findExtension(Class<V> instanceOf, Project project) {
    return myName.findExtension(instanceOf);
  }
}
