package com.jetbrains.rdserver.portForwarding.persist

import kotlinx.coroutines.coroutineScope
import java.util.concurrent.atomic.AtomicInteger

/**
 * Keeps the ports forwarded in a project in [PortForwardingPersistentManager]. While the kept ports are being
 * forwarded again, nothing is saved or removed: those ports are kept already.
 */
abstract class PerProjectPortForwardingPersistentComponentBase {
  /**
   * Calls may nest: each one raises the depth and the finally lowers it even when block throws, so
   * a failed reload doesn't leave saving off.
   */
  protected suspend fun <T> reloading(block: suspend () -> T): T {
    reloadDepth.incrementAndGet()
    try {
      return block()
    }
    finally {
      reloadDepth.decrementAndGet()
    }
  }

  companion object {
    /**
     * In the companion, so a reload in any project stops saving and removal in every project until
     * it ends.
     */
    private val reloadDepth = AtomicInteger()

    /**
     * A depth above zero means some reload is running.
     */
    internal fun shouldSkipPortSync(): Boolean = reloadDepth.get() > 0

    /**
     * These three are one check seen from each caller's side: while reloading they give true,
     * false and false.
     */
    internal fun isPersistenceSkipped(): Boolean = shouldSkipPortSync()

    internal fun isRemovalAllowed(): Boolean = !shouldSkipPortSync()

    internal fun shouldPersistPorts(): Boolean = !shouldSkipPortSync()
  }
}

/** Keeps the direct ports of a project. */
class PerProjectPortForwardingPersistentComponent : PerProjectPortForwardingPersistentComponentBase() {
  suspend fun portAdded(info: ForwardedPortInfo) = AddPortsAction()(info)

  suspend fun portRemoved(info: ForwardedPortInfo) = RemovePortsAction()(info)

  suspend fun persistPort(info: ForwardedPortInfo) = PersistPortInternalAction(info)()

  /** Forwards the kept ports again through [forward], which saves none of them anew. */
  suspend fun reloadPorts(forward: suspend (ForwardedPortInfo) -> Unit) = reloading {
    // getDirectPorts returns a copy, so ports changed during the loop don't alter what is
    // forwarded.
    PortForwardingPersistentManager.getInstance().getDirectPorts().forEach { forward(it) }
  }
}

/** Keeps the reverse ports of a project. */
class PerProjectReversePortForwardingPersistentComponent : PerProjectPortForwardingPersistentComponentBase() {
  suspend fun persistPort(info: ReverseForwardedPortInfo) = coroutineScope { PerProjectReversePortForwardingPersistentComponentPersistPortInternalClosure2(info)(this) }

  /** Brings the kept ports in line with the ports forwarded now: [added] are kept, [removed] are dropped. */
  suspend fun reloadPorts(added: List<ReverseForwardedPortInfo>, removed: List<ReverseForwardedPortInfo>) {
    val addPorts = PerProjectReversePortForwardingPersistentComponentReloadPortsInternalAddPortsClosure()
    val removePorts = PerProjectReversePortForwardingPersistentComponentReloadPortsInternalRemovePortsClosure()
    added.forEach { addPorts(it) }
    removed.forEach { removePorts(it) }
  }
}
