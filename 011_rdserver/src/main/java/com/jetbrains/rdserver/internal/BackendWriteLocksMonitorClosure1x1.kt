package com.jetbrains.rdserver.internal

import com.intellij.openapi.application.ApplicationListener
import com.intellij.util.ui.update.MergingUpdateQueue

/**
 * Collects who takes the write lock: each distinct holder once and every holder in turn, and reports them to the
 * client a moment after the last write action started.
 */
class BackendWriteLocksMonitorClosure1x1(private val monitor: BackendWriteLocksMonitor) : ApplicationListener {
  /**
   * Insertion order keeps the holders in the order first seen, and putIfAbsent keeps the thread of
   * that first time.
   */
  internal val uniqueHoldersMap: MutableMap<String, String> = LinkedHashMap()
  internal val holdersSequence: MutableList<String> = ArrayList()
  private val reports = MergingUpdateQueue("write locks of ${monitor.session.project.name}", REPORT_DELAY_MS)

  override fun writeActionStarted(action: Any) {
    val holder = action.javaClass.name
    // Both collections are plain ones, changed here under this object's lock, so whoever reads
    // them must take the same lock.
    synchronized(this) {
      uniqueHoldersMap.putIfAbsent(holder, "$holder on ${Thread.currentThread().name}")
      holdersSequence.add(holder)
    }
    reports.queue(BackendWriteLocksMonitorWriteActionStartedClosure1x1x1(monitor, this))
  }

  private companion object {
    /**
     * In milliseconds.
     */
    const val REPORT_DELAY_MS = 500
  }
}
