/*
 * Round-trips JSTestLocation through its location URL, checking that the file path, names and
 * suite flag survive and that a URL with another scheme is refused.
 */
package com.intellij.javascript.testing.runConfiguration

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class JSTestLocationTest {
  @Test
  fun `a location URL gives back the test's file, names and kind, and a URL of another kind is refused`() {
    // The path contains a # and the names contain #, brackets and quotes, so the URL encoding must
    // keep them apart from its own separators.
    val test = JSTestLocation("/p/a#b.spec.ts", listOf("math #[1]", "adds \"1\""))
    val suite = JSTestLocation("/p/a.spec.ts", listOf("math"), isSuite = true)
    for (location in listOf(test, suite)) {
      val back = JSTestLocation.fromTestLocationUrl(location.toLocationUrl(), null)
      assertEquals(listOf(location.localTestFilePath, location.testNames, location.isSuite), listOf(back.localTestFilePath, back.testNames, back.isSuite))
    }
    assertTrue(suite.toLocationUrl().startsWith("suite://"))
    // A URL made without the file path reads back with an empty path.
    assertEquals("", JSTestLocation.fromTestLocationUrl(test.toLocationUrlWithoutFilePath(), null).localTestFilePath)
    assertThrows<IllegalArgumentException> { JSTestLocation.fromTestLocationUrl("file:///p/a.spec.ts", null) }
  }
}
