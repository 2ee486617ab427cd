/*
 * Holds the direct and reverse forwarded ports that are kept between sessions, for the whole
 * application, in two concurrent sets. Readers get snapshot lists of these sets. A direct port is
 * keyed by its host port and a reverse port by its client port, so saving an entry replaces any
 * entry with the same key.
 */
package com.jetbrains.rdserver.portForwarding.persist

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import java.util.concurrent.CopyOnWriteArraySet

/** The forwarded ports that are kept between sessions, direct and reverse. */
@Service(Service.Level.APP)
class PortForwardingPersistentManager {
  private val directPorts = CopyOnWriteArraySet<ForwardedPortInfo>()
  private val reversePorts = CopyOnWriteArraySet<ReverseForwardedPortInfo>()

  fun getDirectPorts(): List<ForwardedPortInfo> = directPorts.toList()

  fun getReversePorts(): List<ReverseForwardedPortInfo> = reversePorts.toList()

  /**
   * Replacement takes two separate set operations: first the entry with the same host port is
   * removed, then the new one is added. Saving 8080 twice therefore leaves one entry, the last one
   * saved.
   */
  fun saveDirectPort(info: ForwardedPortInfo) {
    directPorts.removeIf { it.hostPort == info.hostPort }
    directPorts.add(info)
  }

  fun removeDirectPort(info: ForwardedPortInfo) {
    directPorts.removeIf { it.hostPort == info.hostPort }
  }

  fun saveReversePort(info: ReverseForwardedPortInfo) {
    reversePorts.removeIf { it.clientPort == info.clientPort }
    reversePorts.add(info)
  }

  fun removeReversePort(info: ReverseForwardedPortInfo) {
    reversePorts.removeIf { it.clientPort == info.clientPort }
  }

  companion object {
    @JvmStatic
    fun getInstance(): PortForwardingPersistentManager =
      ApplicationManager.getApplication().getService(PortForwardingPersistentManager::class.java)
  }
}
