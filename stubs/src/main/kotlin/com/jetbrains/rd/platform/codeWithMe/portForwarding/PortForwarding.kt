// Stand-in for the remote-development platform: forwarded ports, how they are configured, and what forwarding one gives.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

import com.intellij.openapi.actionSystem.DataKey

/** A port of one side made reachable on the other: [targetPortNumber] there, [counterpartPortNumber] here. */
interface ForwardedPort {
  val configuration: PortConfiguration
  val targetPortNumber: Int
  val counterpartPortNumber: Int?
  val labels: Set<String>
  val presentation: PortPresentation
}

enum class PortDirectionType { DIRECT, REVERSED }

enum class TcpForwardingType { GLOBAL, PER_CLIENT, PER_CLIENT_REVERSED }

class PortPresentation(val name: String? = null, val description: String? = null)

abstract class PortConfiguration {
  /** A port that clients reach through a URL. */
  class UrlExposure(val exposedUrl: String) : PortConfiguration()

  /** A port forwarded over TCP: for every client, for one, or from one client to the host. */
  abstract class TcpForwarding(val type: TcpForwardingType) : PortConfiguration()

  class GlobalTcpForwarding : TcpForwarding(TcpForwardingType.GLOBAL)
}

fun isGlobalForwardedPort(configuration: PortConfiguration): Boolean =
  (configuration as? PortConfiguration.TcpForwarding)?.type == TcpForwardingType.GLOBAL

fun isPerClientDirectForwardedPort(configuration: PortConfiguration): Boolean =
  (configuration as? PortConfiguration.TcpForwarding)?.type == TcpForwardingType.PER_CLIENT

fun isPerClientReversedForwardedPort(configuration: PortConfiguration): Boolean =
  (configuration as? PortConfiguration.TcpForwarding)?.type == TcpForwardingType.PER_CLIENT_REVERSED

fun isExposedPort(configuration: PortConfiguration): Boolean = configuration is PortConfiguration.UrlExposure

sealed class PortForwardingResult {
  class Success(val port: ForwardedPort) : PortForwardingResult()

  abstract class Error(val message: String) : PortForwardingResult()

  class PortOutOfValidRange(val portNumber: Int, val range: IntRange) : Error("port $portNumber is out of $range")

  class PortAlreadyForwarded(val portNumber: Int) : Error("port $portNumber is forwarded already")

  class CyclicForwardingError(val portNumber: Int) : Error("forwarding port $portNumber would make a cycle")

  class DeclinedByUsers(val portNumber: Int) : Error("forwarding port $portNumber was declined")
}

class PortAlreadyForwardedException(message: String, val existingPort: ForwardedPort) : RuntimeException(message)

interface PortForwardingManager {
  fun isPortForwardingEnabled(): Boolean

  fun removePort(port: ForwardedPort): Boolean

  fun getPorts(label: String): List<ForwardedPort>

  fun getPorts(): List<ForwardedPort>

  @Deprecated("take the ports of one kind")
  fun getPorts(hostPortNumber: Int): List<ForwardedPort>
}

object PortForwardingDataKeys {
  @JvmField
  val SUGGESTION: DataKey<Suggestion> = DataKey.create("PortForwardingSuggestion")
}
