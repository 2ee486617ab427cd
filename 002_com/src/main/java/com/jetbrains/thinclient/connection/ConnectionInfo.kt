package com.jetbrains.thinclient.connection

import java.net.URI

/** The settings of the client's connection: the link of the host that it connects to. */
data class ConnectionInfo(val link: URI)
