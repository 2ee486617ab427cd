/*
 * Update task that reports the listener's unique write lock holders and their sequence to the
 * client as one WriteLockInfo, unless the monitor's lifetime has ended.
 */
package com.jetbrains.rdserver.internal

import com.intellij.util.ui.update.Update
import com.jetbrains.rd.ide.model.WriteLockInfo
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rdserver.core.protocolModel

class BackendWriteLocksMonitorWriteActionStartedClosure1x1x1(
    private val monitor: BackendWriteLocksMonitor,
    private val listener: BackendWriteLocksMonitorClosure1x1
) : Update(updateName) {
    companion object {
        const val updateName = ""
    }

    override fun run() {
        if (monitor.serviceLifetime.isNotAlive) return

        // report the collected write lock holders and start collecting anew
        monitor.session.protocolModel.writeLockAcquired.fire(WriteLockInfo(listener.uniqueHoldersMap.values.toList(), listener.holdersSequence.toList()))
        // Safe to clear here because toList above copied both collections into the sent
        // WriteLockInfo.
        listener.uniqueHoldersMap.clear()
        listener.holdersSequence.clear()
    }
}
