package com.jetbrains.rdserver.daemon.syntax

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.jetbrains.rd.platform.util.userData

/**
 * Attribute keys stored in the highlighter's user data; null when none were set.
 */
var RangeHighlighter.textAttributesKeys: Array<TextAttributesKey>? by userData()

/**
 * Steps through both iterators together, assuming each yields items ordered by start, and returns
 * the old items and the new items that have no match.
 */
fun <TOld, TNew> calculateDiff(old: THighlighterIterator<TOld>, iterator: THighlighterIterator<TNew>): Pair<List<TOld>, List<TNew>> {
    val oldDifferences = arrayListOf<TOld>()
    val newDifferences = arrayListOf<TNew>()

    while (!old.atEnd() || !iterator.atEnd()) {
        // An old item that starts earlier cannot match, so old 0..5 against new 2..5 reports only
        // old.
        if (!old.atEnd() && (iterator.atEnd() || old.start < iterator.start)) {
            oldDifferences.add(old.current)
            old.advance()
        } else if (!iterator.atEnd() && (old.atEnd() || old.end > iterator.end)) {
            newDifferences.add(iterator.current)
            iterator.advance()
        } else {
            if (old.atEnd() || iterator.atEnd()) continue
            // Highlighters covering the same range with the same attributes are unchanged
            if (old.start != iterator.start || old.end != iterator.end ||
                !old.textAttributesKeys.contentEquals(iterator.textAttributesKeys)) {
                oldDifferences.add(old.current)
                newDifferences.add(iterator.current)
            }
            iterator.advance()
            old.advance()
        }
    }

    assert(old.atEnd() && iterator.atEnd())

    return Pair(oldDifferences, newDifferences)
}

/**
 * Drains the remaining items and disposes the iterator even if reading throws.
 */
fun <T> THighlighterIterator<T>.toList(): MutableList<T> {
    val list = mutableListOf<T>()
    try {
        while (!this.atEnd()) {
            list.add(this.current)
            this.advance()
        }
    } finally {
        this.dispose()
    }
    return list
}
