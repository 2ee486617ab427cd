package com.intellij.javascript.testing

import com.intellij.javascript.testFramework.JsTestElementPath
import com.intellij.javascript.testing.runConfiguration.JSTestLocation

/** The location URLs under which the results of a test's last runs are kept. */
object JSTestFailedLineManager {
  /** The URL of the test or suite at [elementPath]; [withoutFilePath] leaves its file out, as some reporters do. */
  @JvmStatic
  fun locationUrl(elementPath: JsTestElementPath, withoutFilePath: Boolean): String {
    // Both URLs come from one location built from the path and differ only in whether the file is
    // part of it.
    val location = JSTestLocation.fromTestElementPath(elementPath)
    return if (withoutFilePath) location.toLocationUrlWithoutFilePath() else location.toLocationUrl()
  }
}
