// Stand-in for the rd protocol library: a call that one side makes and the other side's handler answers.
package com.jetbrains.rd.framework.impl

import com.intellij.openapi.rd.util.launchBackground
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.Job
import kotlinx.coroutines.future.await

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

  /** Answers each request with the task [handler] gives, run on [handlerScheduler] where one is given. */
  fun set(cancellationScheduler: com.jetbrains.rd.util.reactive.IScheduler?, handlerScheduler: com.jetbrains.rd.util.reactive.IScheduler?,
          handler: (Lifetime, TReq) -> RdTask<TRes>) {
    // cancellationScheduler is ignored here, unlike rd.
    set { lifetime: Lifetime, request: TReq ->
      val answer = java.util.concurrent.CompletableFuture<TRes>()
      val run = {
        try {
          handler(lifetime, request).result.whenComplete { value, error ->
            if (error != null) answer.completeExceptionally(error) else answer.complete(value)
          }
        }
        catch (e: Throwable) {
          answer.completeExceptionally(e)
        }
        Unit
      }
      if (handlerScheduler != null) handlerScheduler.queue(run) else run()
      answer.await()
    }
  }

  /**
   * Runs this object's own handler; in rd the other side answers.
   */
  suspend fun startSuspending(request: TReq): TRes =
    (handler ?: throw IllegalStateException("no side answers this call")).invoke(request)

  /** Makes the call and hands its outcome to [handler] on [scheduler]; it is cancelled when [lifetime] ends. */
  fun startAndAdviseOn(lifetime: Lifetime, scheduler: com.jetbrains.rd.util.reactive.IScheduler, request: TReq,
                       handler: (com.jetbrains.rd.framework.RdTaskResult<TRes>) -> Unit) {
    lifetime.launchBackground {
      val result = try {
        com.jetbrains.rd.framework.RdTaskResult.Success(startSuspending(request))
      }
      catch (e: kotlinx.coroutines.CancellationException) {
        com.jetbrains.rd.framework.RdTaskResult.Cancelled()
      }
      catch (e: Throwable) {
        com.jetbrains.rd.framework.RdTaskResult.Fault(e)
      }
      scheduler.queue { handler(result) }
    }
  }

  /** Makes the call without waiting for its answer; it is dropped when [lifetime] ends. */
  fun start(lifetime: Lifetime, request: TReq): Job = lifetime.launchBackground { startSuspending(request) }
}
