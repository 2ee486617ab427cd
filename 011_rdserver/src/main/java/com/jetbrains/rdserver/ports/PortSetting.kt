package com.jetbrains.rdserver.ports

/** The ports that the host tries to listen on, in order; 0 lets the system pick a free one. */
sealed interface PortSetting {
  val ports: List<Int>
}

/**
 * A single port to try, with nothing after it.
 */
data class FixedPortSetting(val port: Int) : PortSetting {
  override val ports: List<Int>
    get() = listOf(port)
}

/**
 * Only 0, so the system picks any free port.
 */
object DefaultPorts : PortSetting {
  override val ports: List<Int>
    get() = listOf(0)
}
