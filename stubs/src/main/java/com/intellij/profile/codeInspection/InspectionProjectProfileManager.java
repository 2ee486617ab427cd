// Stand-in for the host platform: a project's inspection profiles; the project has one.
package com.intellij.profile.codeInspection;

import com.intellij.codeInspection.ex.InspectionProfileImpl;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

@Service(Service.Level.PROJECT)
public final class InspectionProjectProfileManager {
  private final InspectionProfileImpl myProfile = new InspectionProfileImpl();
  private final com.intellij.codeInsight.daemon.impl.SeverityRegistrar mySeverityRegistrar = new com.intellij.codeInsight.daemon.impl.SeverityRegistrar();

  public static InspectionProjectProfileManager getInstance(Project project) {
    return project.getService(InspectionProjectProfileManager.class);
  }

  /** Whether the inspection [shortName] shows its problems as information only: the level it is registered with. */
  public static boolean isInformationLevel(String shortName, com.intellij.psi.PsiElement element) {
    // Reads the registered level, not the profile's, so profile changes never count here.
    for (launcher.Extension e : launcher.Host.INSTANCE.getExtensions().getOrDefault("com.intellij.localInspection", java.util.List.of())) {
      if (shortName.equals(e.getAttributes().get("shortName"))) return "INFORMATION".equals(e.getAttributes().get("level"));
    }
    return false;
  }

  public InspectionProfileImpl getCurrentProfile() {
    return myProfile;
  }

  public com.intellij.codeInsight.daemon.impl.SeverityRegistrar getSeverityRegistrar() {
    return mySeverityRegistrar;
  }
}
