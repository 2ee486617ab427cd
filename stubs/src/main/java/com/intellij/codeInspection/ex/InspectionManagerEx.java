// Stand-in for the host platform: the project's inspection manager, with the inspection runs going on.
package com.intellij.codeInspection.ex;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@Service(Service.Level.PROJECT)
public final class InspectionManagerEx {
  private final Set<Object> myRunningContexts = ConcurrentHashMap.newKeySet();

  public static InspectionManagerEx getInstance(Project project) {
    return project.getService(InspectionManagerEx.class);
  }

  /** The inspection runs going on; none is started here. */
  public Set<Object> getRunningContexts() {
    return myRunningContexts;
  }
}
