package com.intellij.javascript.testing.runConfiguration

import com.google.gson.Gson
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.javascript.testFramework.JsTestElementPath

/**
 * A test to run again: its file on this machine and the names of its suites and itself, outermost first.
 * Its location URL is `test://<file>#<names as a JSON array>`, `suite://` for a suite; the file may be
 * left out.
 */
class JSTestLocation(val localTestFilePath: String, val testNames: List<String>, val isSuite: Boolean = false) {
  fun toLocationUrl(): String = url(localTestFilePath)

  fun toLocationUrlWithoutFilePath(): String = url("")

  private fun url(path: String) = (if (isSuite) SUITE_PROTOCOL else TEST_PROTOCOL) + "://" + path + "#" + Gson().toJson(testNames)

  companion object {
    const val TEST_PROTOCOL = "test"
    const val SUITE_PROTOCOL = "suite"

    /** The location of a test or suite URL, its file path mapped from [targetRun] to this machine. */
    @JvmStatic
    fun fromTestLocationUrl(locationUrl: String, targetRun: NodeTargetRun?): JSTestLocation {
      // Without `://` the protocol is empty, so require throws IllegalArgumentException.
      val protocol = locationUrl.substringBefore("://", "")
      require(protocol == TEST_PROTOCOL || protocol == SUITE_PROTOCOL) { "Not a test location: $locationUrl" }
      return fromPath(locationUrl.substringAfter("://"), protocol == SUITE_PROTOCOL, targetRun)
    }

    /** The location of the test or suite at [elementPath], in the file that holds it. */
    @JvmStatic
    fun fromTestElementPath(elementPath: JsTestElementPath): JSTestLocation =
      JSTestLocation(elementPath.testElement.containingFile.virtualFile.path,
                     elementPath.suiteNames + listOfNotNull(elementPath.testName), elementPath.testName == null)

    /** The location of the path part of a URL, `<file>#<names>`. */
    @JvmStatic
    fun fromPath(path: String, isSuite: Boolean, targetRun: NodeTargetRun?): JSTestLocation {
      // The first `#[` ends the file part, and the JSON array starts at its `[`.
      val separator = path.indexOf("#[")
      require(separator >= 0) { "No test names in $path" }
      // Malformed JSON makes Gson throw.
      val names = Gson().fromJson(path.substring(separator + 1), Array<String>::class.java).toList()
      val filePath = path.substring(0, separator)
      // Without a target run, or when it maps to null, the path is kept as written.
      return JSTestLocation(targetRun?.convertTargetPathToLocalPath(filePath) ?: filePath, names, isSuite)
    }
  }
}
