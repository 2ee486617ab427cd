package com.intellij.lang.javascript

/**
 * A char sequence over [delegate] that remembers the highest index read from it, so a detector can
 * tell whether it looked at the end of the text.
 */
class DelegatingCharSequence(private val delegate: CharSequence) : CharSequence {
  private var maxAccessedIndex = -1

  fun getMaxAccessedIndex(): Int = maxAccessedIndex

  override val length: Int
    get() = delegate.length

  override fun get(index: Int): Char {
    if (index > maxAccessedIndex) maxAccessedIndex = index
    return delegate[index]
  }

  override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
    // A slice counts as read up to its last index: subSequence(2, 5) marks index 4.
    if (endIndex - 1 > maxAccessedIndex) maxAccessedIndex = endIndex - 1
    return delegate.subSequence(startIndex, endIndex)
  }

  override fun toString(): String {
    // The whole text is handed out, so every index counts as read; an empty text leaves -1.
    maxAccessedIndex = delegate.length - 1
    return delegate.toString()
  }
}
