package com.jetbrains.rdserver.portForwarding

/**
 * Port 0 is left out; 65535 is the highest TCP port.
 */
object PortForwardingConfiguration {
  /** The TCP port numbers that may be forwarded. */
  val validPortsRange: IntRange = 1..65535
}
