/*
 * During JS indexing, checks files that pass the eligibility test with each detector in
 * detection-priority order. If any detector judges a file a probable test file, the file's cached
 * data is flagged as possibly holding tests. The verdict, true or false, is then cached on the
 * original virtual file.
 */
package com.intellij.javascript.testing

import com.intellij.javascript.testing.detection.JsTestFrameworkDetectors
import com.intellij.lang.javascript.index.FrameworkIndexingHandler
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.stubs.impl.JSFileCachedData

// Handler for heuristic detection of a probable test-containing file,
// based on low-level JsTestFrameworkDetector.checkIsProbablyTestFile.
class JSTestFileIndexingHandler : FrameworkIndexingHandler() {
  override fun processFile(file: JSFile, data: JSFileCachedData) {
    val originalFile = file.originalVirtualFile ?: return
    if (!originalFile.isEligibleTestFile) return
    val isProbablyTestFile = JsTestFrameworkDetectors.getDetectorsSortedByDetectionPriority()
      .any { it.checkIsProbablyTestFile(file) }
    if (isProbablyTestFile) {
      data.setMayHaveTests()
    }
    // The cached verdict goes on the unwrapped file, so a light copy and the file it came from
    // share one result.
    originalFile.setIsProbablyTestFileCached(isProbablyTestFile)
  }
}
