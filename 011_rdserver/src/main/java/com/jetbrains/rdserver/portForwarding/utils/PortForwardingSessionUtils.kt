package com.jetbrains.rdserver.portForwarding.utils

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * One map for the whole host; entries may be added and removed from any thread.
 */
object PortForwardingSessionUtils {
  /** The port suggestions shown to clients, by the id they name them with. */
  val sessionsMap: MutableMap<UUID, Any> = ConcurrentHashMap()
}
