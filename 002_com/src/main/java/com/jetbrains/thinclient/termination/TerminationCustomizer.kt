/*
 * Contract for a suspending lookup that may return no termination action. The companion exposes
 * the extension point holder.
 */
package com.jetbrains.thinclient.termination

interface TerminationCustomizer {
  companion object{
    val holder get()= TerminationCustomizerPoint
  }
  suspend fun getTerminationActionSuspending(): TerminationAction?
}
