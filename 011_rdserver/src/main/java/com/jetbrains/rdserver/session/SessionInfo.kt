package com.jetbrains.rdserver.session

/** Who a connecting client is and which host it connects to. */
class SessionInfo(val clientId: String, val hostId: String)
