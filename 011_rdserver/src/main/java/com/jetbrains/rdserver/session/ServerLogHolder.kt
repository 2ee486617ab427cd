/*
 * Package-wide logger, registered under the ServerSession class.
 */
package com.jetbrains.rdserver.session

import com.intellij.openapi.diagnostic.Logger

val LOG: Logger = Logger.getInstance(ServerSession::class.java)
