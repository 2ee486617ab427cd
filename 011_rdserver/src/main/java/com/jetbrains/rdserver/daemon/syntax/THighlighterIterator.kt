package com.jetbrains.rdserver.daemon.syntax

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.editor.markup.RangeHighlighter

/** Walks highlighters in the order of their ranges: by start offset, then by end offset. */
interface THighlighterIterator<T> {
  /**
   * Valid only while atEnd() is false. At the end, current throws IndexOutOfBoundsException.
   */
  val current: T
  val start: Int
  val end: Int
  val textAttributesKeys: Array<TextAttributesKey>?

  fun atEnd(): Boolean

  /**
   * Call only while atEnd() is false.
   */
  fun advance()

  fun dispose() {}
}

/** Walks [highlighters] sorted by range; the attributes of each are the keys recorded on it. */
class RangeHighlighterIterator(highlighters: Collection<RangeHighlighter>) : THighlighterIterator<RangeHighlighter> {
  /**
   * Sorted once into a new list, so later changes to highlighters are not seen. Equal ranges keep
   * their collection order, because the sort is stable.
   */
  private val sorted = highlighters.sortedWith(compareBy<RangeHighlighter> { it.startOffset }.thenBy { it.endOffset })
  private var index = 0

  override val current: RangeHighlighter
    get() = sorted[index]
  override val start: Int
    get() = current.startOffset
  override val end: Int
    get() = current.endOffset
  override val textAttributesKeys: Array<TextAttributesKey>?
    get() = current.textAttributesKeys

  override fun atEnd(): Boolean = index >= sorted.size

  override fun advance() {
    index++
  }
}
