/*
 * Exception whose message may be null; no cause is attached.
 */
package com.intellij.platform.split.connection.traffic.errors

class ConnectionException(message: String?) : Exception(message)
