// Stand-in for the rd protocol library: the side of a call that answers it with a task.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

class RdEndpoint<TReq, TRes> {
  @Volatile
  private var handler: ((Lifetime, TReq) -> RdTask<TRes>)? = null

  fun set(handler: (Lifetime, TReq) -> RdTask<TRes>) {
    this.handler = handler
  }

  /** Answers [request] as the other side's call would be answered. */
  fun call(request: TReq): RdTask<TRes> =
    (handler ?: throw IllegalStateException("no side answers this call")).invoke(LifetimeDefinition(), request)
}
