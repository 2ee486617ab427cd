/*
 * Describes a full-text package search against the npm registry's v1 search endpoint. The query
 * text is wrapped in quotes and sent with a paging offset and page size, capped at 250 per batch.
 * The response is parsed with a streaming JSON reader that walks the top-level object, enters the
 * "objects" array and collects one package entry per element. Values of an unexpected shape are
 * skipped instead of raising an error, so an odd response yields fewer or no results.
 */
package com.intellij.javascript.nodejs.npm.registry

import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.intellij.javascript.nodejs.packageJson.NodePackageBasicInfo
import com.intellij.util.containers.addIfNotNull
import com.intellij.util.io.URLUtil
import java.io.StringReader

class FullTextSearchQuery(query: String) : NpmRegistryService.SearchQuery(query) {
  override fun getQueryUrl(from: Int, limit: Int): String {
    // The quotes are added before encoding, so they are encoded as part of the text component.
    val encodedText = URLUtil.encodeURIComponent("\"$query\"")
    // The from value is the result offset and size is the page length. For example, from=250 with
    // limit 250 asks for the second full batch.
    return "https://registry.npmjs.org/-/v1/search?&text=$encodedText&from=$from&size=$limit"
  }

  override fun getMaxQueryBatchSize(): Int {
    // Max batch for full text search is 250
    return 250
  }

  override fun parseContent(content: String): List<NodePackageBasicInfo> {
    return JsonReader(StringReader(content)).use {
      FullTextPackageListJsonReader(it).read()
    }
  }

  override fun toString(): String {
    return "'$query' (Full Text)"
  }

  private class FullTextPackageListJsonReader(private val myReader: JsonReader) {
    private val myResult: MutableList<NodePackageBasicInfo> = mutableListOf()

    fun read(): List<NodePackageBasicInfo> {
      // A non-object response is consumed and gives an empty list.
      if (myReader.peek() !== JsonToken.BEGIN_OBJECT) {
        myReader.skipValue()
        return emptyList()
      }
      myReader.beginObject()
      while (myReader.hasNext()) {
        val name = myReader.nextName()
        when {
          name == "objects" -> readObjects()
          else -> myReader.skipValue()
        }
      }
      myReader.endObject()
      // Returns a copy, so the caller's list is not tied to this reader's mutable buffer.
      return myResult.toList()
    }

    fun readObjects() {
      // The "objects" value must be an array, and any other value is skipped without adding
      // results.
      if (myReader.peek() !== JsonToken.BEGIN_ARRAY) {
        myReader.skipValue()
        return
      }
      myReader.beginArray()
      while (myReader.hasNext()) {
        readObject()
      }
      myReader.endArray()
    }

    fun readObject() {
      if (myReader.peek() !== JsonToken.BEGIN_OBJECT) {
        myReader.skipValue()
        return
      }
      myReader.beginObject()
      while (myReader.hasNext()) {
        val name = myReader.nextName()
        when {
          // Entries for which readPackageInfo returns null are dropped.
          name == "package" -> myResult.addIfNotNull(NpmRegistryUtil.readPackageInfo(myReader))
          else -> myReader.skipValue()
        }
      }
      myReader.endObject()
    }
  }
}
