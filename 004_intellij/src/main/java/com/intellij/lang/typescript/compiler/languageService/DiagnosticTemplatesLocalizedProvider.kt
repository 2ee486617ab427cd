/*
 * Reads localized diagnostic templates that ship with a TypeScript service, using one instance per
 * project. The file is looked up at servicePath/locale/diagnosticMessages.generated.json. When
 * that is not a regular file the result is an empty list; otherwise the lookup goes through the
 * memory cache, which draws its entries from a lazy parser. The parser turns each string value
 * whose key ends in an underscore and a number into a code and template pair, and logs an error
 * for every other entry.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.google.gson.JsonParser
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import kotlin.io.path.isRegularFile

@Service(Service.Level.PROJECT)
class DiagnosticTemplatesLocalizedProvider {
  private val myCache = DiagnosticTemplatesMemoryCache { getCodeToTemplate(it) }

  @RequiresBackgroundThread
  fun getTemplates(servicePath: String, locale: String, getCriteria: DiagnosticTemplatesMemoryCache.GetCriteria): List<String> {
    val fileWithDiagnostics = getTemplatesFile(servicePath, locale)
    return if (fileWithDiagnostics != null) myCache.getTemplates(fileWithDiagnostics, getCriteria) else emptyList()
  }

  private fun getTemplatesFile(servicePath: String, locale: String): Path? {
    val file = Paths.get(servicePath, locale, "diagnosticMessages.generated.json")
    return if (file.isRegularFile()) file else null
  }

  /**
   * The sequence is lazy, so the file is opened only when the cache iterates it. For example, key
   * "Some_text_1234" with a string value yields 1234 paired with that value.
   */
  private fun getCodeToTemplate(file: Path): Sequence<Pair<Int, String>> = sequence {
    val root = JsonParser.parseReader(Files.newBufferedReader(file))
    if (!root.isJsonObject) {
      Logger.getInstance(DiagnosticTemplatesEnProvider::class.java).error("Not json object: " + file)
      // A root that is not an object yields no pairs, so this file contributes no templates.
      return@sequence
    }
    for ((jsonKey, jsonVal) in root.asJsonObject.entrySet()) {
      if (jsonVal.isJsonPrimitive && jsonVal.asJsonPrimitive.isString) {
        // The last underscore is used because the message part before the code may contain
        // underscores; a key ending in '_' leaves an empty suffix that fails toInt.
        val underscoreIdx = jsonKey.lastIndexOf('_')
        if (underscoreIdx != -1) {
          val codeStr = jsonKey.substring(underscoreIdx + 1)
          try {
            val code = codeStr.toInt()
            yield(code to jsonVal.asString)
            // continue skips the error log below, which is reached only by non-string values, keys
            // without '_', and suffixes that are not numbers.
            continue
          } catch (e: NumberFormatException) {
            // not a numeric code, reported below
          }
        }
      }
      Logger.getInstance(DiagnosticMessageParser.javaClass).error("Unexpected json key=$jsonKey, value=$jsonVal")
    }
  }
}
