package com.jetbrains.rdserver.portForwarding.persist

/** A direct forwarded port as it is kept between sessions: the host port, the client port it shows on, and its name. */
data class ForwardedPortInfo(val hostPort: Int, val clientPort: Int?, val name: String?)

/** A reverse forwarded port as it is kept between sessions: the client port, the host port it shows on, and its name. */
data class ReverseForwardedPortInfo(val clientPort: Int, val hostPort: Int?, val name: String?)
