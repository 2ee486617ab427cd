/*
 * A suspend function object that, when run, saves one fixed reverse forwarded port through the
 * shared persistent manager, subject to the base component's skip check.
 */
package com.jetbrains.rdserver.portForwarding.persist

import kotlinx.coroutines.CoroutineScope

/**
 * The port is captured at construction, so every invocation saves that same port and ignores the
 * coroutine scope it is given.
 */
internal class PerProjectReversePortForwardingPersistentComponentPersistPortInternalClosure2(
    private val portInfo: ReverseForwardedPortInfo
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Nothing is saved while the skip flag is set
        if (PerProjectPortForwardingPersistentComponentBase.isPersistenceSkipped()) return
        PortForwardingPersistentManager.getInstance().saveReversePort(portInfo)
    }
}
