/*
 * Exposes one platform logger, keyed to TransportCreatorRegistry, through a top-level value, an
 * internal property and an object.
 */
package com.intellij.platform.split.connection.creation

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger

val log = logger<TransportCreatorRegistry>()

internal val LOG: Logger get() = log

object TransportLog {
  fun getLog(): Logger = log
}
