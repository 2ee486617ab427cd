// Stand-in for the rd protocol library: a call that one side makes and the other side's handler answers.
package com.jetbrains.rd.framework.impl

import com.intellij.openapi.rd.util.launchBackground
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.Job

class RdCall<TReq, TRes> {
  @Volatile
  private var handler: (suspend (TReq) -> TRes)? = null

  fun set(handler: suspend (TReq) -> TRes) {
    this.handler = handler
  }

  /** Answers each request with [handler], giving it a lifetime that ends once the answer is given. */
  fun set(handler: suspend (com.jetbrains.rd.util.lifetime.Lifetime, TReq) -> TRes) {
    set { request: TReq ->
      val lifetime = com.jetbrains.rd.util.lifetime.LifetimeDefinition()
      try {
        handler(lifetime, request)
      }
      finally {
        lifetime.terminate()
      }
    }
  }

  suspend fun startSuspending(request: TReq): TRes =
    (handler ?: throw IllegalStateException("no side answers this call")).invoke(request)

  /** Makes the call without waiting for its answer; it is dropped when [lifetime] ends. */
  fun start(lifetime: Lifetime, request: TReq): Job = lifetime.launchBackground { startSuspending(request) }
}
