package com.jetbrains.thinclient.lux

import com.jetbrains.rd.ide.model.LxEvent
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.CopyOnWriteArrayList

/** Sends the input events of a mirrored component to the host and tells its listeners about each one sent. */
class LuxEventSynchronizer(private val send: (LxEvent) -> Unit) {
  interface LuxEventListener {
    fun eventSent(event: LxEvent)
  }

  /**
   * Copy-on-write, so a listener can be removed on termination while sendEvent is iterating.
   */
  private val listeners = CopyOnWriteArrayList<LuxEventListener>()

  fun addListener(lifetime: Lifetime, listener: LuxEventListener) {
    listeners.add(listener)
    lifetime.onTermination { listeners.remove(listener) }
  }

  fun sendEvent(event: LxEvent) {
    // Listeners hear about an event only after send returns; if send throws, they hear nothing.
    send(event)
    listeners.forEach { it.eventSent(event) }
  }
}
