package com.intellij.javascript.testing.coverage

import com.intellij.util.concurrency.AppExecutorUtil
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Watches a file that a process writes and calls [onSettled] once, when the file has stopped changing: it is checked
 * [initialDebounceTimeout] ms after the start, then every [debounceTimeout] ms, and counts as settled when two checks
 * in a row see the same time stamp and size, newer than [ignoreIfModifiedBefore]. While [isActive] is false the checks
 * wait. It gives up after [totalFileMissingSkips] checks that find no file, after [totalTimeout] seconds, or on [stop].
 */
class FileModificationsSettledDownTracker(
  path: String,
  initialDebounceTimeout: Long,
  private val debounceTimeout: Long,
  private val totalFileMissingSkips: Int,
  totalTimeout: Long,
  private val ignoreIfModifiedBefore: Long,
  private val isActive: () -> Boolean,
  private val onSettled: () -> Unit,
) {
  private val file = File(path)
  /**
   * totalTimeout is in seconds. The deadline only stops new checks from being scheduled; a check
   * already queued still runs.
   */
  private val deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(totalTimeout)
  private var fileMissingSkips = 0
  private var lastStamp: Pair<Long, Long>? = null

  @Volatile
  private var stopped = false

  init {
    schedule(initialDebounceTimeout)
  }

  fun stop() {
    stopped = true
  }

  private fun schedule(delay: Long) {
    if (!stopped && System.currentTimeMillis() < deadline) {
      AppExecutorUtil.getAppScheduledExecutorService().schedule(::check, delay, TimeUnit.MILLISECONDS)
    }
  }

  private fun check() {
    if (stopped) return
    if (!isActive()) {
      // With the stamp forgotten, two fresh checks must agree once the tracker is active again.
      lastStamp = null
      schedule(debounceTimeout)
      return
    }
    val modified = file.lastModified()
    // File.lastModified gives 0 for a missing file. With totalFileMissingSkips 3, the third miss
    // ends the checks for good.
    if (modified == 0L) {
      if (++fileMissingSkips < totalFileMissingSkips) schedule(debounceTimeout)
      return
    }
    val stamp = modified to file.length()
    if (modified > ignoreIfModifiedBefore && stamp == lastStamp) {
      // Set before onSettled so the callback runs only once and no further check runs.
      stopped = true
      onSettled()
      return
    }
    lastStamp = stamp
    schedule(debounceTimeout)
  }
}
