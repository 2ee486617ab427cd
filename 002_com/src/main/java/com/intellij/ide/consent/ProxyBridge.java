package com.intellij.ide.consent;

import com.intellij.ide.remote2.ClientProject;
import com.intellij.ide.remote2.ClientSession;

/**
 * Pairs one client session with one client project for ConsentClient.
 */
public class ProxyBridge {
  private final ClientSession clientSession;
  private final ClientProject clientProject;

  public ProxyBridge(ClientSession clientSession, ClientProject clientProject) {
    this.clientSession = clientSession;
    this.clientProject = clientProject;
  }
}
