package com.jetbrains.thinclient.connection

import java.net.URI
import kotlinx.coroutines.CoroutineScope

/** A request to connect the client to the host that [uri] names; the connection lives in [scope]. */
class ConnectionRequest(val uri: URI, val scope: CoroutineScope)
