// Stand-in for the host platform: whether a project's own scripts may be run. The stand-in host opens
// only the folder that its user names, so that project is trusted.
package com.intellij.ide.trustedProjects;

import com.intellij.openapi.project.Project;

public final class TrustedProjects {
  private TrustedProjects() {
  }

  public static boolean isProjectTrusted(Project project) {
    // Here every project not yet disposed counts as trusted, unlike the platform, which keeps a
    // trust state per project.
    return !project.isDisposed();
  }
}
