/*
 * Removes each reverse forwarded port it is called with from the shared persistent manager, but
 * only while the base component reports removal allowed.
 */
package com.jetbrains.rdserver.portForwarding.persist

internal class PerProjectReversePortForwardingPersistentComponentReloadPortsInternalRemovePortsClosure :
    suspend (ReverseForwardedPortInfo) -> Unit {

    override suspend fun invoke(info: ReverseForwardedPortInfo) {
        // Nothing is removed unless the flag allows it
        if (!PerProjectPortForwardingPersistentComponentBase.isRemovalAllowed()) return
        // The flag is read on every call, so a change between calls takes effect for the next
        // port.
        PortForwardingPersistentManager.getInstance().removeReversePort(info)
    }
}
