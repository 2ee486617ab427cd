// Stand-in for the host platform: tells which project a file belongs to.
package com.intellij.openapi.project;

import com.intellij.openapi.application.AccessToken;
import com.intellij.openapi.vfs.VirtualFile;

public final class ProjectLocator {
  public static AccessToken withPreferredProject(VirtualFile file, Project project) {
    // Both arguments are ignored; the platform prefers this project for the file until the token
    // is finished.
    return AccessToken.EMPTY_ACCESS_TOKEN;
  }
}
