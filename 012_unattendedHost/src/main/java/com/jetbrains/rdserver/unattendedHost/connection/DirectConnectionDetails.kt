package com.jetbrains.rdserver.unattendedHost.connection

/** Where the host listens for a direct client connection (host name and port), and the token a client joins with. */
data class DirectConnectionDetails(val address: Pair<String, Int>, val token: String)
