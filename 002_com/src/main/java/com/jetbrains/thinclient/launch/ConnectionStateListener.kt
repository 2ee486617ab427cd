/*
 * Stores the id of the latest connection event passed to onStateChanged in lastEventId, which only
 * this object can set.
 */
package com.jetbrains.thinclient.launch

import com.intellij.openapi.client.ClientAppSession

/** Receives the events of the client's connection. */
object ConnectionStateListener {
  @Volatile
  private var descriptors: Array<Any?> = emptyArray()

  @Volatile
  var lastEventId: Int? = null
    private set

  fun setDescriptors(descriptors: Array<Any?>) {
    this.descriptors = descriptors
  }

  fun onStateChanged(session: ClientAppSession?, eventId: Int) {
    lastEventId = eventId
  }
}
