// Stand-in for the host platform: a string of which some parts are known and others are not.
package com.intellij.psi.util

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

/** One part of a [PartiallyKnownString], with the element it comes from and its range there. */
sealed class StringEntry {
  abstract val sourcePsi: PsiElement?
  abstract val range: TextRange

  class Known(val value: String, override val sourcePsi: PsiElement?, override val range: TextRange) : StringEntry() {
    override fun toString(): String = "Known($value)"
  }

  class Unknown(override val sourcePsi: PsiElement?, override val range: TextRange) : StringEntry() {
    override fun toString(): String = "Unknown"
  }
}

class PartiallyKnownString(val segments: List<StringEntry>) {
  constructor(string: String, sourcePsi: PsiElement?, textRange: TextRange) :
    this(listOf(StringEntry.Known(string, sourcePsi, textRange)))

  /** The whole value when every part is known, else null. */
  val valueIfKnown: String?
    get() = if (segments.all { it is StringEntry.Known }) concatenationOfKnown else null

  /** The known parts joined, the unknown ones left out. */
  val concatenationOfKnown: String
    get() = segments.joinToString("") { (it as? StringEntry.Known)?.value ?: "" }

  override fun toString(): String = segments.joinToString("") { (it as? StringEntry.Known)?.value ?: "{???}" }
}
