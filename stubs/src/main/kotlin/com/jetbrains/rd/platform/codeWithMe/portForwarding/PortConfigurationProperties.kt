// Stand-in for the remote-development platform: the kinds of port configuration, as properties.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

val PortConfiguration.isGlobalForwardedPort: Boolean get() = isGlobalForwardedPort(this)

val PortConfiguration.isPerClientDirectForwardedPort: Boolean get() = isPerClientDirectForwardedPort(this)

val PortConfiguration.isPerClientReversedForwardedPort: Boolean get() = isPerClientReversedForwardedPort(this)

val PortConfiguration.isExposedPort: Boolean get() = isExposedPort(this)
