// Stand-in for the host platform: the session of one client in the application.
package com.intellij.openapi.client;

import com.intellij.codeWithMe.ClientId;

public interface ClientAppSession {
  ClientId getClientId();

  /** Whether the session is the host's own; a remote client's session is not. */
  default boolean isLocal() {
    return true;
  }

  /** Whether the session owns the host: the host's own session does. */
  default boolean isOwner() {
    return isLocal();
  }
}
