package com.jetbrains.thinclient.launch

import com.jetbrains.thinclient.connection.ClientEvent
import com.jetbrains.thinclient.getFrontendAppSessionOrNull
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Reports the client's connection events in order, each in a coroutine named by its tag, and tells their owner. */
class LaunchHost(private val scope: CoroutineScope, private val events: List<ClientEvent>, private val owner: (Int) -> Unit) {
  /**
   * An index outside the event list throws IndexOutOfBoundsException.
   */
  fun eventAt(index: Int): ClientEvent = events[index]

  /**
   * The tag becomes the coroutine's name, which coroutine dumps show and which debug mode adds to
   * the thread name.
   */
  fun launch(event: ClientEvent, tag: String, onReported: () -> Unit): Job = scope.launch(CoroutineName(tag)) {
    ConnectionStateListener.onStateChanged(getFrontendAppSessionOrNull(), event.eventId())
    // onReported runs in the same coroutine, and only after the listener has received the event.
    onReported()
  }

  fun notifyOwner(index: Int) = owner(index)

  fun launchAll(tag: String) {
    events.indices.forEach { LaunchCoroutine(this, it, tag).run() }
  }
}
