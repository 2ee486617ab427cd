/*
 * Saves each reverse forwarded port it is called with through the shared persistent manager,
 * unless the base component reports persistence skipped.
 */
package com.jetbrains.rdserver.portForwarding.persist

/**
 * Holds no state; the port arrives as the argument on each call rather than being captured.
 */
internal class PerProjectReversePortForwardingPersistentComponentReloadPortsInternalAddPortsClosure :
    suspend (ReverseForwardedPortInfo) -> Unit {

    override suspend fun invoke(info: ReverseForwardedPortInfo) {
        // Nothing is saved while the skip flag is set
        if (PerProjectPortForwardingPersistentComponentBase.isPersistenceSkipped()) return
        PortForwardingPersistentManager.getInstance().saveReversePort(info)
    }
}
