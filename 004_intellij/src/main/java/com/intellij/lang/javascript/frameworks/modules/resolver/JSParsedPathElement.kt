/*
 * Splits a module reference string into slash-separated elements, each holding its decoded text
 * and its offsets in the original string. A leading slash is skipped. Every other slash starts a
 * new element, so repeated or trailing slashes yield empty elements. Each element's text has
 * backslash escapes undone and, when requested, URL-encoded path characters decoded; the offsets
 * still refer to the raw string.
 */
package com.intellij.lang.javascript.frameworks.modules.resolver

import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil
import com.intellij.lang.javascript.JSStringUtil
import com.intellij.openapi.util.text.StringUtil
import org.jetbrains.annotations.ApiStatus

/**
 * Parsed part of a string that represents a path, i.e. supposedly a directory of some file in a project
 */
@ApiStatus.Experimental
data class JSParsedPathElement(val startOffset: Int, val endOffset: Int, val text: String) {

  companion object Parser {
    fun parseReferenceText(referenceText: String, isUrlEncoded: Boolean) : Array<JSParsedPathElement> {
      var globalOffset = 0 // offset in 'referenceText'
      // Offsets of later elements still count the skipped slash, so "/a" gives element "a" at
      // 1..2.
      if (referenceText.startsWith('/')) {
        globalOffset = 1
      }
      // Both "" and "/" produce a single empty element rather than an empty array.
      if (referenceText.length == globalOffset) {
        return arrayOf(JSParsedPathElement(globalOffset,globalOffset,""))
      }

      // remove first '/'
      val numberOfElement = StringUtil.countChars(referenceText, '/') - globalOffset
      if (numberOfElement == 0) {
        return arrayOf(JSParsedPathElement(globalOffset, referenceText.length, decodeValue(referenceText.substring(globalOffset),
                                                                                           isUrlEncoded)))
      }
      var startOffset = globalOffset
      var endOffset = referenceText.indexOf('/', globalOffset)
      // Trace of "/a/b": "a" at 1..2, then no later slash is found, so the end becomes the length,
      // giving "b" at 3..4.
      val elements = arrayOfNulls<JSParsedPathElement>(numberOfElement + 1)
      for (i in elements.indices) {
        elements[i] = JSParsedPathElement(startOffset, endOffset, decodeValue(referenceText.substring(startOffset, endOffset),
                                                                              isUrlEncoded))
        val lenMinus1 = referenceText.length - 1
        // A slash at the very end gives a final empty element: "a/" yields "a" at 0..1 and "" at
        // 2..2.
        val nextIndex = if (lenMinus1 == endOffset) {
          referenceText.length
        } else {
          referenceText.indexOf('/', endOffset + 1)
        }
        startOffset = endOffset + 1
        endOffset = if (nextIndex == -1) {
          referenceText.length
        } else {
          nextIndex
        }
      }
      @Suppress("UNCHECKED_CAST")
      return elements as Array<JSParsedPathElement> // There is no null elements
    }

    private fun decodeValue(value: String, isUrlEncoded : Boolean = false): String {
      // Escapes are undone only when a backslash occurs, and URL decoding is applied after
      // unescaping.
      val unescaped = if (value.contains('\\')) JSStringUtil.unescapeStringLiteralValue(value) else value
      return if (isUrlEncoded) JSFileReferencesUtil.decodePathChars(unescaped)
      else unescaped
    }
  }
}
