// Stand-in for the rd protocol library: the answer to a call, set once it is known.
package com.jetbrains.rd.framework.impl

import java.util.concurrent.CompletableFuture

class RdTask<T> {
  /** The answer, complete once it is set. */
  val result: CompletableFuture<T> = CompletableFuture()

  fun set(value: T) {
    result.complete(value)
  }

  companion object {
    fun <T> fromResult(value: T): RdTask<T> = RdTask<T>().also { it.set(value) }
  }
}
