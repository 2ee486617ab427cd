/*
 * Loads the bundled list of popular packages once, on first use, and answers prefix lookups in
 * list order. findByPrefix stops after limit matches, so a limit of 5 returns only the first five
 * entries that pass both the prefix and the filter.
 */
package com.intellij.javascript.nodejs.packageJson.codeInsight.popularPackages

import com.google.gson.stream.JsonReader
import com.intellij.javascript.nodejs.packageJson.NodePackageBasicInfo
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import java.util.function.Predicate

/**
 * The most popular packages, most popular first, from the list that [PopularPackageListGenerator] writes:
 * an array of `[name, description]` entries (the description may be missing).
 */
@Service(Service.Level.APP)
class PopularNodePackagesProvider {
  /**
   * lazy runs load at most once; later calls reuse the same list.
   */
  private val packages: List<NodePackageBasicInfo> by lazy { load() }

  fun findByPrefix(prefix: String, limit: Int, filter: Predicate<NodePackageBasicInfo>): List<NodePackageBasicInfo> {
    return packages.asSequence().filter { it.name.startsWith(prefix) && filter.test(it) }.take(limit).toList()
  }

  private fun load(): List<NodePackageBasicInfo> {
    // A missing resource gives an empty list, not an error.
    val stream = PopularNodePackagesProvider::class.java.getResourceAsStream(LIST_FILE) ?: return emptyList()
    val result = mutableListOf<NodePackageBasicInfo>()
    // use closes the reader, and the stream under it, even when parsing throws.
    JsonReader(stream.reader(Charsets.UTF_8)).use { reader ->
      reader.beginArray()
      while (reader.hasNext()) {
        reader.beginArray()
        val name = reader.nextString()
        val description = if (reader.hasNext()) reader.nextString() else null
        reader.endArray()
        result.add(NodePackageBasicInfo(name, description))
      }
      reader.endArray()
    }
    return result
  }

  companion object {
    private const val LIST_FILE = "popular-node-packages.json"

    @JvmStatic
    fun getInstance(): PopularNodePackagesProvider = service()
  }
}
