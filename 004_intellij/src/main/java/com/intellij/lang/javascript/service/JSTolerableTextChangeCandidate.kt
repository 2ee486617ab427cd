package com.intellij.lang.javascript.service

import com.intellij.lang.javascript.refactoring.BasicJavascriptNamesValidator
import com.intellij.openapi.util.TextRange

data class JSTolerableTextChangeCandidate(
  val offset: Int,
  val fragment: CharSequence,
  val isInsert: Boolean) {

  fun isEmpty(): Boolean = fragment.isEmpty()

  /**
   * A change is tolerable when its fragment, trimmed of spaces, is empty or a valid identifier name.
   */
  fun isTolerable(): Boolean {
    // Only spaces are trimmed, so a fragment with tabs or newlines has to pass the identifier
    // check.
    return if (fragment.trim(' ').isNotEmpty()) {
      BasicJavascriptNamesValidator.isIdentifierName(fragment.trim(' '))
    }
    else true
  }

  fun getTextRange(): TextRange = TextRange.from(offset, fragment.length)

}
