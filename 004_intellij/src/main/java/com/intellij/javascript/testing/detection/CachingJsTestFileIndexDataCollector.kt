package com.intellij.javascript.testing.detection

import com.intellij.lang.javascript.psi.JSFile
import java.util.WeakHashMap

/** Collects a detector's index data for a file once per modification of the file. */
class CachingJsTestFileIndexDataCollector(
  @Suppress("unused") private val detector: JsTestFrameworkDetector,
  private val collect: (JSFile) -> JsTestFileIndexData,
) {
  /**
   * Weak keys let files that are no longer used drop out of the cache.
   */
  private val cache = WeakHashMap<JSFile, Pair<Long, JsTestFileIndexData>>()

  fun getIndexData(jsFile: JSFile): JsTestFileIndexData {
    val stamp = jsFile.modificationStamp
    synchronized(cache) {
      cache[jsFile]?.let { if (it.first == stamp) return it.second }
    }
    // Collected outside the lock, so two threads may both collect for one stamp; the last write
    // wins.
    val data = collect(jsFile)
    synchronized(cache) { cache[jsFile] = stamp to data }
    return data
  }
}
