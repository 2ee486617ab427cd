package com.jetbrains.rdserver.requests

import com.intellij.codeWithMe.ClientId

/** The client request that code runs for: who asked, and which of its requests it is. */
class RequestExecutionContext(val clientId: ClientId, val requestId: Long)
