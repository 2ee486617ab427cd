// Stand-in for the remote-development platform: the engine that collects a client's patch items in named sessions;
// a closed session's items are what the client is sent (kept here, as no client connects).
package com.jetbrains.rd.ide.requests

import com.jetbrains.rd.ide.model.RdPatchItem
import java.util.concurrent.CopyOnWriteArrayList

class RdPatchEngine {
  class Session(val name: String) {
    val items = CopyOnWriteArrayList<RdPatchItem>()
  }

  inner class ChangeScope {
    fun pushChange(item: RdPatchItem) {
      (currentSession ?: error("no patch session is open")).items.add(item)
    }
  }

  @Volatile
  var currentSession: Session? = null
    private set

  val closedSessions = CopyOnWriteArrayList<Session>()

  val currentChangeScope: ChangeScope = ChangeScope()

  fun startSession(name: String): Session = Session(name).also { currentSession = it }

  fun closeCurrentSession(name: String) {
    currentSession?.let { closedSessions.add(it) }
    currentSession = null
  }
}
