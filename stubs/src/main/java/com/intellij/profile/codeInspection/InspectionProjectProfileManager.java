// Stand-in for the host platform: a project's inspection profiles; the project has one.
package com.intellij.profile.codeInspection;

import com.intellij.codeInspection.ex.InspectionProfileImpl;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

@Service(Service.Level.PROJECT)
public final class InspectionProjectProfileManager {
  private final InspectionProfileImpl myProfile = new InspectionProfileImpl();

  public static InspectionProjectProfileManager getInstance(Project project) {
    return project.getService(InspectionProjectProfileManager.class);
  }

  public InspectionProfileImpl getCurrentProfile() {
    return myProfile;
  }
}
