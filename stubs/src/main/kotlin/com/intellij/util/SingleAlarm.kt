// Stand-in for the host platform: runs one task after a delay in a coroutine scope; a new request replaces a pending one.
package com.intellij.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SingleAlarm private constructor(private val delay: Int, private val coroutineScope: CoroutineScope, private val task: Runnable) {
  private var job: Job? = null

  @Synchronized
  fun requestWithCustomDelay(delayMillis: Int) {
    job?.cancel()
    job = coroutineScope.launch {
      delay(delayMillis.toLong())
      task.run()
    }
  }

  companion object {
    @JvmStatic
    fun singleAlarm(delay: Int, coroutineScope: CoroutineScope, task: Runnable): SingleAlarm = SingleAlarm(delay, coroutineScope, task)
  }
}
