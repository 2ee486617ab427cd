// Stand-in for the host platform: the session of one client in one project.
package com.intellij.openapi.client;

import com.intellij.codeWithMe.ClientId;
import com.intellij.openapi.project.Project;

public interface ClientProjectSession {
  Project getProject();

  ClientAppSession getAppSession();

  default boolean isController() {
    return getAppSession().isController();
  }

  default ClientId getClientId() {
    return getAppSession().getClientId();
  }
}
