/*
 * Checks that calculateDiff, given iterators over an old and a new list of range highlighters,
 * returns the old ones that are gone and the new ones that were added. A highlighter with the same
 * range and the same text attributes keys counts as unchanged, while the same range with other
 * keys counts as removed and added. Highlighter is a minimal RangeHighlighter with fixed offsets
 * and keys, whose toString returns its name for the asserts.
 */
package com.jetbrains.rdserver.daemon.syntax

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.openapi.util.UserDataHolderBase
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class HighlightersDiffCalculatorTest {
  private class Highlighter(val name: String, private val start: Int, private val end: Int, vararg keys: String) :
    UserDataHolderBase(), RangeHighlighter {
    init {
      textAttributesKeys = keys.map { TextAttributesKey.createTextAttributesKey(it) }.toTypedArray()
    }

    override fun getStartOffset(): Int = start

    override fun getEndOffset(): Int = end

    override fun toString(): String = name
  }

  @Test
  fun givesRemovedAndAddedHighlighters() {
    val old = listOf(Highlighter("keyword", 0, 5, "KEYWORD"), Highlighter("string", 10, 15, "STRING"),
                     Highlighter("comment", 20, 25, "COMMENT"))
    // the same keyword again, the string range now an error, the comment gone and a new number
    val new = listOf(Highlighter("number", 30, 32, "NUMBER"), Highlighter("error", 10, 15, "ERROR"),
                     Highlighter("keyword again", 0, 5, "KEYWORD"))

    val (removed, added) = calculateDiff(RangeHighlighterIterator(old), RangeHighlighterIterator(new))

    // "string" at 10 and "comment" at 20 are gone, and both lists come out in start-offset order.
    assertEquals(listOf("string", "comment"), removed.map { it.toString() })
    assertEquals(listOf("error", "number"), added.map { it.toString() })
    // The iterator yields by start offset rather than by list position, so the order is 0, 10, 30
    // even though "number" comes first in the list.
    assertEquals(listOf("keyword again", "error", "number"), RangeHighlighterIterator(new).toList().map { it.toString() })
  }
}
