/*
 * Checks how npm registry package metadata is parsed into available versions, and the lookups on
 * the result: range and tag resolution, reverse tag lookup, and per-version details such as
 * deprecation and tarball URL.
 */
package com.intellij.javascript.nodejs.npm

import com.google.gson.stream.JsonReader
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.StringReader

class AvailablePackageVersionsTest {
  private val metadata = """
    {"name": "lib", "dist-tags": {"latest": "2.1.0", "next": "3.0.0-beta.1"},
     "versions": {
       "1.0.0": {"dist": {"tarball": "https://registry.example/lib-1.0.0.tgz"}},
       "1.4.2": {"deprecated": "use 2.x"},
       "2.0.0": {}, "2.1.0": {}, "3.0.0-beta.1": {}, "not-semver": {}
     }}
  """

  @Test
  fun `ranges pick the highest satisfying version and tags resolve by name`() {
    val versions = AvailablePackageVersions.parseFromPackageMetadata(JsonReader(StringReader(metadata)))
    // Versions come out highest first, and the key not-semver is dropped because it is no semantic
    // version.
    assertEquals(listOf("3.0.0-beta.1", "2.1.0", "2.0.0", "1.4.2", "1.0.0"), versions.versions.map { it.rawVersion })
    // ^1.0.0 allows both 1.4.2 and 1.0.0, and the higher one wins even though it is deprecated.
    assertEquals("1.4.2", versions.findMatchedVersion("^1.0.0")!!.rawVersion)
    // 2.1.0 beats 2.0.0, and 3.0.0-beta.1 falls outside <3.
    assertEquals("2.1.0", versions.findMatchedVersion(">=2 <3")!!.rawVersion)
    assertEquals("2.1.0", versions.findMatchedVersion("latest")!!.rawVersion)
    assertEquals("3.0.0-beta.1", versions.findMatchedVersion("next")!!.rawVersion)
    assertEquals("next", versions.findDistTagByVersion(versions.findMatchedVersion("next")!!))
    // Neither a range no version satisfies nor an unknown tag gives a version.
    assertNull(versions.findMatchedVersion("^9.0.0"))
    assertNull(versions.findMatchedVersion("no-such-tag"))
    val info = versions.versionsInfo
    assertTrue(info[versions.findMatchedVersion("1.4.2")]!!.isDeprecated)
    assertEquals("https://registry.example/lib-1.0.0.tgz", info[versions.findMatchedVersion("1.0.0")]!!.url)
  }
}
