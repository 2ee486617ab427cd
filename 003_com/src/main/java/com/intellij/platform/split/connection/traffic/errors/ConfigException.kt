/*
 * Signals a failure with a text message only; no cause is kept.
 */
package com.intellij.platform.split.connection.traffic.errors

class ConfigException(message: String) : Exception(message)
