/*
 * Captures one port at construction and saves it when invoked, but only if the per-project check
 * allows persisting ports.
 */
package com.jetbrains.rdserver.portForwarding.persist

internal class PersistPortInternalAction(private val portInfo: ForwardedPortInfo) {
  public suspend operator fun invoke() {
    if (!PerProjectPortForwardingPersistentComponentBase.shouldPersistPorts()) return

    PortForwardingPersistentManager.getInstance().saveDirectPort(portInfo)
  }
}
