// Stand-in for the rd protocol library: runs a block in a scope that is cancelled when a lifetime ends.
package com.jetbrains.rd.util.threading.coroutines

import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job

suspend fun Lifetime.lifetimedCoroutineScope(action: suspend CoroutineScope.() -> Unit) = coroutineScope {
  val job = coroutineContext.job
  onTermination { job.cancel() }
  action()
}
