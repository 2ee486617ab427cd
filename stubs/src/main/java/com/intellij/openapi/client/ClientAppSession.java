// Stand-in for the host platform: the session of one client in the application.
package com.intellij.openapi.client;

import com.intellij.codeWithMe.ClientId;

public interface ClientAppSession extends com.intellij.openapi.Disposable {
  ClientId getClientId();

  /** The session ends with its client; nothing here to release. */
  @Override
  default void dispose() {
  }

  /** Whether the session is the host's own; a remote client's session is not. */
  default boolean isLocal() {
    return true;
  }

  /** Whether the session owns the host: the host's own session does. */
  default boolean isOwner() {
    return isLocal();
  }

  /** Whether the session controls the host: the host's own session does. */
  default boolean isController() {
    return isOwner();
  }

  /** Whether the session has ended. */
  default boolean isDisposed() {
    return false;
  }

  default boolean isRemote() {
    return !isLocal();
  }

  /** Whether the session is a guest's: remote and not controlling the host. */
  default boolean isGuest() {
    return isRemote() && !isController();
  }

  /** How the session shows to the user: its client's id. */
  default String getName() {
    return getClientId().getValue();
  }

  /** The session's part in each open project. */
  default java.util.List<ClientProjectSession> getProjectSessions() {
    ClientAppSession self = this;
    return java.util.Arrays.stream(com.intellij.openapi.project.ProjectManager.getInstance().getOpenProjects())
      .map(project -> (ClientProjectSession)new ClientProjectSession() {
        @Override
        public com.intellij.openapi.project.Project getProject() {
          return project;
        }

        @Override
        public ClientAppSession getAppSession() {
          return self;
        }
      })
      .toList();
  }
}
