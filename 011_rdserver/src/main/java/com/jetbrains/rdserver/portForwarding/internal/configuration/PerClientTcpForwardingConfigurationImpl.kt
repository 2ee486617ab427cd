package com.jetbrains.rdserver.portForwarding.internal.configuration

import com.intellij.codeWithMe.ClientId
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.TcpForwardingType

/** The port that a forwarded port should get on the other side, where it is free. */
class PerClientTcpForwardingAttributes(val preferredPortNumber: Int)

/** A host port forwarded to one client. */
class PerClientTcpForwardingConfigurationImpl(val clientId: ClientId, val attributes: PerClientTcpForwardingAttributes) :
  PortConfiguration.TcpForwarding(TcpForwardingType.PER_CLIENT)

/** A port of one client forwarded to the host. */
class PerClientTcpReversedForwardingConfigurationImpl(val clientId: ClientId, val attributes: PerClientTcpForwardingAttributes) :
  PortConfiguration.TcpForwarding(TcpForwardingType.PER_CLIENT_REVERSED)
