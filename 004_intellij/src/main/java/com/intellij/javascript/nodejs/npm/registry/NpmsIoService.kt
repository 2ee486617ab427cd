package com.intellij.javascript.nodejs.npm.registry

import com.google.gson.JsonParser
import com.intellij.javascript.nodejs.packageJson.NodePackageBasicInfo
import com.intellij.util.io.URLUtil
import java.io.IOException

/** Builds search queries against the npms.io search, which finds packages by words of their names. */
object NpmsIoService {
  /** Null for a blank [text], which the service can't search for. */
  @JvmStatic
  fun createSearchQuery(text: String, namePrefix: Boolean): NpmRegistryService.SearchQuery? {
    if (text.isBlank()) return null
    return object : NpmRegistryService.SearchQuery(text) {
      /**
       * The text is percent-encoded, and from and size page through the hits.
       */
      override fun getQueryUrl(from: Int, limit: Int): String =
        "https://api.npms.io/v2/search?q=${URLUtil.encodeURIComponent(text)}&from=$from&size=$limit"

      override fun getMaxQueryBatchSize(): Int = 250

      /** {"results": [{"package": {"name": ..., "description": ...}}, ...]}; by prefix, only names that start with the text. */
      @Throws(IOException::class)
      override fun parseContent(content: String): List<NodePackageBasicInfo> {
        // Malformed JSON or a root that is no object becomes an IOException. An object without
        // "results" gives an empty list.
        val results = try {
          JsonParser.parseString(content).asJsonObject.getAsJsonArray("results")
        }
        catch (e: Exception) {
          throw IOException("Cannot parse npms.io results", e)
        } ?: return emptyList()
        // Results without a package object or a primitive name are skipped. With namePrefix, only
        // names starting with the text are kept, case-sensitively, since the search also matches
        // words inside names.
        return results.mapNotNull { result ->
          val pkg = result.takeIf { it.isJsonObject }?.asJsonObject?.getAsJsonObject("package") ?: return@mapNotNull null
          val name = pkg.get("name")?.takeIf { it.isJsonPrimitive }?.asString ?: return@mapNotNull null
          NodePackageBasicInfo(name, pkg.get("description")?.takeIf { it.isJsonPrimitive }?.asString)
        }.filter { !namePrefix || it.name.startsWith(text) }
      }

      override fun toString(): String = "'$text' (npms.io${if (namePrefix) ", prefix" else ""})"
    }
  }
}
