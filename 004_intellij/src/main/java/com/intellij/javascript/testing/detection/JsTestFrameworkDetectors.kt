package com.intellij.javascript.testing.detection

/** The registered detectors. */
object JsTestFrameworkDetectors {
  /** Detectors whose frameworks must be imported come first: their markers are the surest. */
  @JvmStatic
  fun getDetectorsSortedByDetectionPriority(): List<JsTestFrameworkDetector> =
    JsTestFrameworkDetectorEP.EP_NAME.extensionList.map { it.instance }.sortedBy { it.frameworkApiDesign.ordinal }

  /**
   * Throws IllegalStateException when no registered detector is a [detectorClass]; with several,
   * the first registered wins.
   */
  @JvmStatic
  fun <T : JsTestFrameworkDetector> getDetectorOrFail(detectorClass: Class<T>): T =
    JsTestFrameworkDetectorEP.EP_NAME.extensionList.map { it.instance }.filterIsInstance(detectorClass).firstOrNull()
    ?: throw IllegalStateException("No registered detector ${detectorClass.name}")
}
