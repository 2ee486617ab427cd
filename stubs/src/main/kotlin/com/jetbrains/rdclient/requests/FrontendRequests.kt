// Stand-in for the host platform: the frontend's queue of requests to its backend, one queue a client
// session. There is no backend here, so the queue keeps what it was given, in order.
package com.jetbrains.rdclient.requests

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.RdRequest
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList

abstract class FrontendSimpleRequest {
  abstract fun createModel(): RdRequest

  abstract fun debugDescription(): String
}

class FrontendAsyncRequestExecutor private constructor() {
  private val queued = CopyOnWriteArrayList<RdRequest>()

  val queuedRequests: List<RdRequest> get() = queued

  /** The sequence number of the last request queued (they count from 0), -1 while none is. */
  val lastQueuedRequest: Long get() = queued.size - 1L

  fun submitRequest(request: FrontendSimpleRequest) {
    queued.add(request.createModel())
  }

  companion object {
    private val executors = WeakHashMap<ClientAppSession, FrontendAsyncRequestExecutor>()

    fun getInstance(session: ClientAppSession): FrontendAsyncRequestExecutor =
      synchronized(executors) { executors.getOrPut(session) { FrontendAsyncRequestExecutor() } }
  }
}
