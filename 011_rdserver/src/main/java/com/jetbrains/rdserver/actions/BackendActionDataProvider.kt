package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.DataSnapshot

/** Gives the data of a client's action on the host from what the client's context already holds. */
interface BackendActionDataProvider {
  /**
   * Puts into sink the data that can be derived from what snapshot already holds.
   */
  fun dataSnapshot(sink: DataSink, snapshot: DataSnapshot)
}
