/*
 * Keeps one file's diagnostic templates in memory, keyed by numeric code, and answers either an
 * exact code lookup or a fuzzy search by message text. The first request builds the cached data.
 * So does a request for a different file, or one made after the soft reference was cleared.
 * Building reads the pairs, chooses a tokenization from the count of distinct letters, and indexes
 * token hashes to codes. A search counts, for each code, how many query tokens hit its template
 * and returns the templates with the most hits.
 */
package com.intellij.lang.typescript.compiler.languageService

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap
import java.lang.ref.SoftReference
import java.nio.file.Path
import java.util.regex.Pattern
import org.jetbrains.annotations.TestOnly

class DiagnosticTemplatesMemoryCache(private val myReadFile: (Path) -> Sequence<Pair<Int, String>>) {

  sealed class GetCriteria
  class GetByCode(val code: Int): GetCriteria()
  class SearchByMessage(val message: String, val maxResults: Int = 16): GetCriteria()

  /**
   * Only one file's data is held at a time; a request for another file replaces it, and the
   * garbage collector may drop it under memory pressure, which forces a rebuild.
   */
  @Volatile
  private var myCachedData: SoftReference<CachedData?> = SoftReference(null)

  /**
   * Each letter run gives its first one to four letters as a token, e.g. "Property missing" yields
   * "Prop" and "miss".
   */
  private val myWordStartPattern: Pattern = Pattern.compile("(?<token>\\p{L}{1,4})\\p{L}*")
  /**
   * A token can't begin on an ASCII letter, so "abc" gives no token, while "属性abc" gives "属性"
   * because the trailing letters are consumed by the run.
   */
  private val myAdjacentLogographsPattern = Pattern.compile("(?![a-zA-Z])(?<token>\\p{L}{1,2})\\p{L}*")

  fun getTemplates(file: Path, getCriteria: GetCriteria): List<String> {
    /**
     * Two threads can each build data for the same file; whichever assigns last replaces the
     * other's result.
     */
    val cachedData = myCachedData.get()?.takeIf { it.myFile == file } ?: createCachedData(file)
      .also {
        myCachedData = SoftReference(it)
      }
    return when (getCriteria) {
      is GetByCode -> listOfNotNull(cachedData.myCodeToTemplate[getCriteria.code])
      is SearchByMessage -> searchIndex(getCriteria, cachedData)
    }
  }

  private fun searchIndex(criteria: SearchByMessage, cachedData: CachedData): List<String> {
    // Tokens are matched by hashCode only, so distinct tokens with equal hashes also count as
    // hits; an unknown hash adds nothing.
    val codeToMatchedTokensCount = Int2IntOpenHashMap(cachedData.myCodeToTemplate.size)
      .also { it.defaultReturnValue(0) }

    getSearchTokens(criteria.message, cachedData.mySearchTokenizationWay)
      .forEach { token ->
        val codes = cachedData.myTokenHashToCodes[token.hashCode()] ?: emptyArray()
        codes.forEach { code ->
          codeToMatchedTokensCount.addTo(code, 1)
        }
      }

    // Only codes hit at least once appear, so a query with no letters returns an empty list; equal
    // counts keep the map's iteration order.
    return codeToMatchedTokensCount.asSequence()
      .sortedByDescending { it.value }
      .mapNotNull { cachedData.myCodeToTemplate[it.key] }
      .take(criteria.maxResults)
      .toList()
  }

  private fun createCachedData(file: Path): CachedData {
    // If a code repeats, the later template overwrites the earlier one; trim shrinks the map's
    // spare capacity.
    val codeToTemplate = myReadFile(file).toMap(Int2ObjectOpenHashMap<String>())
      .also { it.trim() }

    val uniqueLettersCount = codeToTemplate.values.asSequence()
      .flatMap { it.asSequence() }
      .filter { it.isLetter() }
      .distinct()
      .count()

    // A file with, say, 60 distinct letters stays under 300 and uses WordStart.
    val tokenizationWay = if (uniqueLettersCount < ENGLISH_UNIQUE_LETTERS_LIMIT)
      SearchTokenizationWay.WordStart
    else
      SearchTokenizationWay.AdjacentLogographs

    val tokenHashToCodes = HashMap<Int, MutableSet<Int>>()
    codeToTemplate.forEach { (code, template) ->
      getSearchTokens(template, tokenizationWay)
        .forEach {
          // A set is used so a token repeated within one template adds its code only once.
          tokenHashToCodes.compute(it.hashCode()) { _, codesMaybe ->
            val codes = codesMaybe ?: HashSet()
            codes += code
            codes
          }
        }
    }
    val tokenIndex = tokenHashToCodes
      .map { (key, codes) -> key to codes.toTypedArray() }
      .toMap(Int2ObjectOpenHashMap<Array<Int>>())
      .also { it.trim() }

    return CachedData(file, tokenizationWay, codeToTemplate, tokenIndex)
  }

  /**
   * Queries must use the same way as the indexed templates, which is why CachedData stores it.
   */
  private fun getSearchTokens(text: String, tokenizationWay: DiagnosticTemplatesMemoryCache.SearchTokenizationWay): Sequence<String> = sequence {
    val pattern = when (tokenizationWay) {
      SearchTokenizationWay.WordStart -> myWordStartPattern
      SearchTokenizationWay.AdjacentLogographs -> myAdjacentLogographsPattern
    }
    val matcher = pattern.matcher(text)
    while (matcher.find())
      yield(matcher.group("token"))
  }

  @TestOnly
  internal fun cleanup() {
    // Forces the next getTemplates call to reread and reindex the file.
    myCachedData = SoftReference(null)
  }

  enum class SearchTokenizationWay {
    WordStart,
    AdjacentLogographs
  }

  private class CachedData(
    val myFile: Path,
    val mySearchTokenizationWay: SearchTokenizationWay,
    val myCodeToTemplate: Map<Int, String>,
    val myTokenHashToCodes: Map<Int, Array<Int>>,
  )

  companion object {
    private const val ENGLISH_UNIQUE_LETTERS_LIMIT = 300
  }
}
