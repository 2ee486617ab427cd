package com.intellij.javascript.testing.detection

/** What one detector puts into the test-name index for a file. */
class JsTestFileIndexData(
  val testNames: Collection<String>,
  hasFrameworkImport: Boolean,
  val customDetectionMarkers: Set<String> = emptySet(),
) {
  /**
   * Only test names count as data. An import or markers alone leave hasData false.
   */
  val hasData: Boolean = testNames.isNotEmpty()

  /** Whether the file marks its directory as holding tests of the detector's framework. */
  val shouldMarkFrameworkDetection: Boolean = hasFrameworkImport
}

fun emptyJsTestFileIndexData(): JsTestFileIndexData = JsTestFileIndexData(emptyList(), false)
