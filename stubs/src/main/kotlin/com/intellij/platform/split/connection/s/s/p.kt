// Stand-in for the host platform: an obfuscated span of time of the split-mode connection, in milliseconds.
package com.intellij.platform.split.connection.s.s

data class p(val millis: Long)
