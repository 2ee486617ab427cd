/*
 * Checks searches and metadata fetches of the public npm registry service without the network.
 * Each test maps registry URLs to local files through the service's test URL map. The map is
 * created before each test and cleared after it, together with the unit test system property.
 * answer writes the content to a new numbered file and maps the URL to it.
 */
package com.intellij.javascript.nodejs.npm.registry

import com.intellij.openapi.util.Condition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class PublicNpmRegistryServiceImplTest {
  @TempDir
  lateinit var dir: File

  private val service = PublicNpmRegistryServiceImpl(CoroutineScope(Dispatchers.IO))

  private fun answer(url: String, content: String) {
    val file = File(dir, "answer${dir.list()!!.size}.json").apply { writeText(content) }
    // The map is non-null only between mapUrls and unmapUrls, so answer works only inside a test.
    PublicNpmRegistryServiceImpl.ourTestUrlMappings!![url] = file.path
  }

  private fun page(vararg names: String) = names.joinToString(",", """{"objects": [""", "]}") { """{"package": {"name": "$it"}}""" }

  @BeforeEach
  fun mapUrls() {
    System.setProperty("idea.is.unit.test", "true")
    PublicNpmRegistryServiceImpl.ourTestUrlMappings = mutableMapOf()
  }

  @AfterEach
  fun unmapUrls() {
    // Both the property and the map are reset so that nothing carries over to other tests.
    System.clearProperty("idea.is.unit.test")
    PublicNpmRegistryServiceImpl.ourTestUrlMappings = null
  }

  @Test
  fun `a search pages on past repeated and filtered packages until it has enough or a page comes short`() {
    val search = "https://registry.npmjs.org/-/v1/search?&text=%22re%22"
    // This first page asks for 4 entries and holds react, a repeated react, the filtered react-dom
    // and redux, so only two packages count.
    answer("$search&from=0&size=4", page("react", "react-dom", "react", "redux"))
    // The second page starts after the four entries already seen and returns only preact, fewer
    // than asked, which ends the search.
    answer("$search&from=4&size=2", page("preact"))
    val found = mutableListOf<String>()
    // The condition drops react-dom, and the callback collects names in the order they are
    // accepted.
    service.findPackages(FullTextSearchQuery("re"), 3, null, Condition { it.name != "react-dom" }) { found.add(it.name) }
    assertEquals(listOf("react", "redux", "preact"), found)
  }

  @Test
  fun `versions and a version's package json come from the package's metadata`() {
    // The slash in the scoped name is encoded as %2F in the URL.
    answer("https://registry.npmjs.org/@s%2Fpad", """{"name": "@s/pad", "dist-tags": {"latest": "1.3.0"},
      "versions": {"1.1.0": {"version": "1.1.0"}, "1.3.0": {"version": "1.3.0", "main": "index.js"}}}""")
    runBlocking {
      assertEquals("1.3.0", service.getCachedOrFetchPackageVersions("@s/pad", null).findVersionByLatestDistTag()?.rawVersion)
      // ~1.3.0 resolves to 1.3.0, the only version whose entry has main.
      assertEquals("index.js", service.fetchPackageJson("@s/pad", "~1.3.0", null)?.get("main")?.asString)
      // No version satisfies ^2.0.0, so no package json is returned.
      assertNull(service.fetchPackageJson("@s/pad", "^2.0.0", null))
    }
  }
}
