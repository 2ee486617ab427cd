package com.jetbrains.thinclient.connection

import java.net.URI

/** A link that a [UriResolver] has resolved: the address that the client connects to. */
data class Resolved(val link: URI, val address: URI)
