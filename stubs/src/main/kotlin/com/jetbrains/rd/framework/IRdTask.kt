// Stand-in for the rd protocol library: a call under way, its result set once the other side answers, and a call
// that starts such tasks.
package com.jetbrains.rd.framework

import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rd.util.reactive.Property

interface IRdTask<T> {
  /** Null until the call has ended. */
  val result: Property<RdTaskResult<T>?>
}

class RdTaskCall<TReq, TRes> {
  private val call = RdCall<TReq, TRes>()

  /** The other side's answer to each request. */
  fun set(handler: suspend (TReq) -> TRes) = call.set(handler)

  /** Starts the call; it is cancelled when [lifetime] ends. */
  fun start(lifetime: Lifetime, request: TReq): IRdTask<TRes> {
    val task = object : IRdTask<TRes> {
      override val result = Property<RdTaskResult<TRes>?>(null)
    }
    call.startAndAdviseOn(lifetime, object : IScheduler {
      override fun queue(action: () -> Unit) = action()
    }, request) { task.result.set(it) }
    return task
  }
}
