// Stand-in for the host platform: the session of one client in the application.
package com.intellij.openapi.client;

public interface ClientAppSession {
}
