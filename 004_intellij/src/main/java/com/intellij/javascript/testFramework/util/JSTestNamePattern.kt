package com.intellij.javascript.testFramework.util

/**
 * A test name as a run of ranges: literal text, and placeholders that stand for any text (the
 * parameters of `test.each` titles and the like).
 */
class JSTestNamePattern private constructor(val ranges: List<Range>) {

  sealed class Range

  data class Literal(val literal: String) : Range()

  /** A placeholder such as `%s` or `$name`, kept as it is written. */
  data class AnyText(val text: String) : Range()

  /** The only range, when the whole name is one literal. */
  val singleLiteralRange: Literal?
    get() = ranges.singleOrNull() as? Literal

  /** Whether [name] reads as this pattern, each placeholder standing for any text. */
  fun matches(name: String): Boolean = regex.matches(name)

  /**
   * Literals are escaped and placeholders become `.*`, which DOT_MATCHES_ALL lets span line
   * breaks. For example, `add ` then `%d` matches `add 1`. matches needs the whole name.
   */
  private val regex: Regex by lazy {
    Regex(ranges.joinToString("") {
      when (it) {
        is Literal -> Regex.escape(it.literal)
        is AnyText -> ".*"
      }
    }, RegexOption.DOT_MATCHES_ALL)
  }

  /**
   * Only the ranges count, so patterns built from equal normalized ranges are equal.
   */
  override fun equals(other: Any?): Boolean = other is JSTestNamePattern && other.ranges == ranges

  override fun hashCode(): Int = ranges.hashCode()

  override fun toString(): String = ranges.joinToString("") {
    when (it) {
      is Literal -> it.literal
      is AnyText -> it.text
    }
  }

  companion object {
    @JvmStatic
    fun literalPattern(name: String): JSTestNamePattern = normalizeAndCreate(listOf(Literal(name)))

    /** Drops empty literals and joins neighbouring literals into one. */
    @JvmStatic
    fun normalizeAndCreate(ranges: List<Range>): JSTestNamePattern {
      val result = mutableListOf<Range>()
      for (range in ranges) {
        // For example, [a, "", b, AnyText x] becomes [ab, AnyText x]. An empty list gives no
        // ranges, which match only an empty name.
        if (range is Literal && range.literal.isEmpty()) continue
        val last = result.lastOrNull()
        if (range is Literal && last is Literal) {
          result[result.size - 1] = Literal(last.literal + range.literal)
        }
        else {
          result.add(range)
        }
      }
      return JSTestNamePattern(result)
    }
  }
}
