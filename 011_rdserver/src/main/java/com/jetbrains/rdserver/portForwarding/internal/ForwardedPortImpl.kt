package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingManager
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpForwardingConfigurationImpl
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpReversedForwardingConfigurationImpl

/** A forwarded port; it stays valid until it is removed. */
class ForwardedPortImpl private constructor(
  override val targetPortNumber: Int,
  override val labels: Set<String>,
  override val configuration: PortConfiguration,
  override val presentation: PortPresentation,
) : ForwardedPort {
  /**
   * Volatile, so a removal made on one thread is seen by any other that checks the port.
   */
  @Volatile
  var isValid: Boolean = true

  /** The port on the other side: the preferred one of a per-client port, else the same number. */
  override val counterpartPortNumber: Int?
    get() = when (configuration) {
      is PerClientTcpForwardingConfigurationImpl -> configuration.attributes.preferredPortNumber
      is PerClientTcpReversedForwardingConfigurationImpl -> configuration.attributes.preferredPortNumber
      is PortConfiguration.TcpForwarding -> targetPortNumber
      else -> null
    }

  /**
   * A configuration that is neither kind of TCP forwarding shows its counterpart as null.
   */
  override fun toString(): String = "$targetPortNumber -> $counterpartPortNumber ($configuration)"

  companion object {
    /**
     * The only way to make one; portNumber becomes targetPortNumber.
     */
    fun create(portNumber: Int, labels: Set<String>, configuration: PortConfiguration, presentation: PortPresentation): ForwardedPortImpl =
      ForwardedPortImpl(portNumber, labels, configuration, presentation)
  }
}

/** The application's port forwarding manager, or null where the host forwards no ports. */
internal fun PortForwardingManagerImpl.Companion.getState(): PortForwardingManagerImpl? =
  ApplicationManager.getApplication().getService(PortForwardingManager::class.java) as? PortForwardingManagerImpl

/** Forwards host ports to every client. */
class GlobalPortForwardingManagerImpl : PortForwardingManagerImpl() {
  init {
    // Switched on as soon as the manager is made; nothing here turns it off.
    portForwardingEnabled.set(true)
  }

  /**
   * Always a direct port with global TCP forwarding; refusal comes back in the result, not as an
   * exception.
   */
  fun forwardPort(portNumber: Int, labels: Set<String>, presentation: PortPresentation): PortForwardingResult =
    createDirectPort(portNumber, PortConfiguration.GlobalTcpForwarding(), presentation, labels)
}
