/*
 * Contract for an action that has a message and a suspending step run after termination.
 */
package com.jetbrains.thinclient.termination

interface TerminationAction {
  val message: String
  suspend fun runAfterTermination()
}
