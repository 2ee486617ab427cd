/*
 * Creates prefix-matching search queries for the npmjs.com suggestions endpoint. Each query builds
 * its request URL, and its reply is parsed as a JSON array whose elements are read by the shared
 * package-entry reader.
 */
package com.intellij.javascript.nodejs.npm.registry

import com.google.common.collect.ImmutableList
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.intellij.javascript.nodejs.packageJson.NodePackageBasicInfo
import com.intellij.util.containers.addIfNotNull
import com.intellij.util.io.URLUtil
import java.io.IOException
import java.io.StringReader

/**
 * Builds search queries against the npmjs.com suggestions endpoint, which matches package names by prefix.
 */
object NpmjsComSearchService {
  @JvmStatic
  fun createSearchQuery(text: String): NpmRegistryService.SearchQuery {
    return object : NpmRegistryService.SearchQuery(text) {
      /**
       * The URL carries no start offset, so size asks for everything up to the end of the window;
       * for example, from=20 and limit=10 requests 30 results.
       */
      override fun getQueryUrl(from: Int, limit: Int): String {
        // Encoding keeps spaces, & or # in the typed text from breaking the query string.
        val encodedText = URLUtil.encodeURIComponent(text)
        return "https://www.npmjs.com/search/suggestions?q=$encodedText&size=${from + limit}"
      }

      override fun getMaxQueryBatchSize(): Int = 100

      @Throws(IOException::class)
      override fun parseContent(content: String): List<NodePackageBasicInfo> {
        JsonReader(StringReader(content)).use { reader ->
          return SearchResultsReader(reader).read()
        }
      }

      override fun toString(): String = "'$text*' (Prefix)"
    }
  }

  private class SearchResultsReader(private val myReader: JsonReader) {
    private val myResults: MutableList<NodePackageBasicInfo> = mutableListOf()

    @Throws(IOException::class)
    fun read(): List<NodePackageBasicInfo> {
      // A reply that is not an array is skipped, and an empty immutable list is returned instead
      // of an error.
      if (myReader.peek() != JsonToken.BEGIN_ARRAY) {
        myReader.skipValue()
        return ImmutableList.of()
      }

      myReader.beginArray()
      while (myReader.hasNext()) {
        // Elements that are not objects or lack a name come back as null and are dropped.
        myResults.addIfNotNull(NpmRegistryUtil.readPackageInfo(myReader))
      }
      myReader.endArray()
      // Returns a copy, so the internal mutable list is never handed out.
      return myResults.toList()
    }
  }
}
