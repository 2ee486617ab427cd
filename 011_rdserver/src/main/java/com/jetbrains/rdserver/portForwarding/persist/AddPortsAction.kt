/*
 * Saves a forwarded port through the persistent manager when invoked, returning early when port
 * sync is skipped.
 */
package com.jetbrains.rdserver.portForwarding.persist

internal class AddPortsAction {
  public suspend operator fun invoke(info: ForwardedPortInfo) {
    if (PerProjectPortForwardingPersistentComponentBase.shouldSkipPortSync()) return

    PortForwardingPersistentManager.getInstance().saveDirectPort(info)
  }
}
