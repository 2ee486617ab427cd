package com.jetbrains.thinclient.document.listeners

import java.util.concurrent.ConcurrentHashMap

/** The documents whose saving the frontend has started and the backend has not yet confirmed. */
object FrontendSaveAllDocumentsListener {
  /**
   * A concurrent set, so a save can start on one thread and be confirmed on another.
   */
  private val pending: MutableSet<String> = ConcurrentHashMap.newKeySet()

  fun isEmpty(): Boolean? = pending.isEmpty()
}
