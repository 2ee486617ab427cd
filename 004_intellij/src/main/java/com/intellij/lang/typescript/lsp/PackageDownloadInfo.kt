/*
 * Throttles repeated downloads of one package: a download may start only once the backoff time has
 * passed and the in-progress flag is free, and finishing releases the flag and schedules the next
 * allowed time.
 */
package com.intellij.lang.typescript.lsp

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlin.time.toDuration

internal class PackageDownloadInfo(
  val inProgress: AtomicBoolean = AtomicBoolean(false),
  @Volatile var nextDownloadAttemptTime: TimeMark? = null,
  val attempts: AtomicInteger = AtomicInteger(0),
) {
  fun isDownloadPermitted(): Boolean {
    val enoughTimePassed = nextDownloadAttemptTime?.hasPassedNow() ?: true
    // Checking the time first means an early call never takes the flag; compareAndSet lets only
    // one concurrent caller win.
    return enoughTimePassed && inProgress.compareAndSet(false, true)
  }

  fun onDownloadFinished() {
    inProgress.set(false)
    nextDownloadAttemptTime = TimeSource.Monotonic.markNow() + durationUntilNextAttempt(attempts.incrementAndGet())
  }

  /**
   * For example, attempts 1 to 4 wait 1 to 4 seconds, attempt 5 waits 1 minute, and attempt 7
   * waits 3 minutes.
   */
  private fun durationUntilNextAttempt(attempts: Int): Duration {
    val fastAttempts = 5
    return if (attempts < fastAttempts)
      attempts.toDuration(DurationUnit.SECONDS)
    else (attempts - fastAttempts + 1).toDuration(DurationUnit.MINUTES)
  }
}
