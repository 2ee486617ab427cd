/*
 * Declares getters for idle, retry and wait values, plus setters and an extension that take Long
 * durations.
 */
package com.jetbrains.rdserver.timeouts

import com.intellij.platform.split.connection.s.s.p
import com.intellij.platform.split.connection.s.s.s

interface TimeoutPolicy : s {
  fun getIdleTimeout(): p
  fun getRetryTimeout(): p
  fun getWaitPolicy(): p
  fun setIdleTimeout(duration: Long)
  fun setRetryTimeout(duration: Long)
  fun extendTimeout(duration: Long)
}
