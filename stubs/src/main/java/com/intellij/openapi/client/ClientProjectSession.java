// Stand-in for the host platform: the session of one client in one project.
package com.intellij.openapi.client;

import com.intellij.codeWithMe.ClientId;
import com.intellij.openapi.project.Project;

public interface ClientProjectSession extends com.intellij.openapi.Disposable {
  Project getProject();

  /** The session ends with its client or project; nothing here to release. */
  @Override
  default void dispose() {
  }

  ClientAppSession getAppSession();

  default boolean isController() {
    return getAppSession().isController();
  }

  default ClientId getClientId() {
    return getAppSession().getClientId();
  }
}
