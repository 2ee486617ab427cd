// Stand-in for the host platform: the session of one client in the application.
package com.intellij.openapi.client;

import com.intellij.codeWithMe.ClientId;

public interface ClientAppSession {
  ClientId getClientId();
}
