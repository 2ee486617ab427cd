// Stand-in for the host platform: runs a coroutine and blocks the calling thread until it ends.
package com.intellij.openapi.progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

/**
 * Nothing outside can cancel this here, whereas the platform's version is tied to the calling
 * thread's job or progress indicator.
 */
fun <T> runBlockingCancellable(action: suspend CoroutineScope.() -> T): T = runBlocking(block = action)
