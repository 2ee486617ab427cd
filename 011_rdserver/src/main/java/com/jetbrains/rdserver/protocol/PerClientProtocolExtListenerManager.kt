package com.jetbrains.rdserver.protocol

import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl

/** Holds back the messages for a client's project session until the session delivers them, then passes them on at once. */
class PerClientProtocolExtListenerManager {
  private val pending = HashMap<RemoteProjectSessionImpl, MutableList<(Solution) -> Unit>>()
  private val delivering = HashMap<RemoteProjectSessionImpl, Solution>()

  fun post(session: RemoteProjectSessionImpl, message: (Solution) -> Unit) {
    val solution = synchronized(this) {
      // The return leaves post: a message posted before delivery starts is held, and one posted
      // later runs at once on the caller's thread.
      delivering[session] ?: run {
        pending.getOrPut(session) { ArrayList() }.add(message)
        return
      }
    }
    // Runs outside the lock, so a message that posts again doesn't run under it.
    message(solution)
  }

  fun startDeliveringMessages(session: RemoteProjectSessionImpl, solution: Solution) {
    val messages = synchronized(this) {
      delivering[session] = solution
      // Held messages run in post order after the lock is released, so a message posted meanwhile
      // may run before them.
      pending.remove(session).orEmpty()
    }
    messages.forEach { it(solution) }
  }
}
