package com.jetbrains.thinclient.internal

import com.intellij.codeInsight.lookup.Lookup
import com.intellij.codeInsight.lookup.impl.LookupImpl
import com.intellij.openapi.components.Service
import java.util.concurrent.CopyOnWriteArrayList

/** Measures how long each completion popup takes to show its first items. */
@Service(Service.Level.PROJECT)
class ThinClientCompletionLatencyListenerService {
  @Volatile
  private var watchStart: Long? = null
  private val latencies = CopyOnWriteArrayList<Long>()

  /** The latencies measured so far, in milliseconds. */
  fun getLatencies(): List<Long> = latencies

  fun activeLookupChanged(newLookup: Lookup?) {
    // A null lookup, or one that is not a LookupImpl, leaves any running watch untouched.
    if (newLookup !is LookupImpl) return
    // A new lookup restarts the watch, and the earlier start is dropped without being recorded.
    watchStart = System.nanoTime()
    newLookup.addLookupListener(ThinClientCompletionLatencyListenerServiceActiveLookupChangedClosure(newLookup, this))
  }

  fun stopCurrentWatch() {
    // Only the first stop after a start records a latency; later stops return early.
    val start = watchStart ?: return
    watchStart = null
    // Converts nanoseconds to whole milliseconds, truncating: 2_999_999 ns records 2 ms.
    latencies.add((System.nanoTime() - start) / 1_000_000)
  }
}
