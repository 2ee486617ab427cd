/*
 * Removes a forwarded port through the persistent manager when invoked, doing nothing when port
 * sync is skipped.
 */
package com.jetbrains.rdserver.portForwarding.persist

internal class RemovePortsAction {
  public suspend operator fun invoke(info: ForwardedPortInfo) {
    if (PerProjectPortForwardingPersistentComponentBase.shouldSkipPortSync()) return

    PortForwardingPersistentManager.getInstance().removeDirectPort(info)
  }
}
