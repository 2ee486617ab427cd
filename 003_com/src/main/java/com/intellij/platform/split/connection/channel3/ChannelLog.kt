/*
 * The logger that the package's channel code shares, named after QueuedByteChannel.
 */
package com.intellij.platform.split.connection.channel3

import com.intellij.openapi.diagnostic.Logger

internal val LOG: Logger = Logger.getInstance(QueuedByteChannel::class.java)
