/*
 * Checks when the intentions that add digit separators to number literals, and remove them, are
 * offered. Each candidate is a single number token inside a literal expression, built with the
 * test tree helpers, so the result depends only on the token text and its language.
 */
package com.intellij.lang.javascript.intentions

import com.intellij.lang.javascript.JSTestTree.Companion.leaf
import com.intellij.lang.javascript.JSTestTree.Companion.node
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.dialects.ECMAL4LanguageDialect
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.Language
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSDigitSeparatorIntentionsTest {
  /**
   * Returns the one registered intention that is an instance of cls, and fails if there is none or
   * more than one.
   */
  private fun intention(cls: Class<*>) = Host.extensionInstances("com.intellij.intentionAction").single { cls.isInstance(it) } as JavaScriptIntention

  /** The number token of a literal [text] in [language], where the caret is. */
  private fun token(text: String, language: Language = JavascriptLanguage.INSTANCE): PsiElement {
    // The element type carries the language, so a dialect can be tested by passing a different
    // one.
    val type = IElementType("NUMBER", language)
    val literal = node(type, listOf(leaf(type, text, PsiElement::class.java)), JSLiteralExpression::class.java)
    // Returns the PSI of the number leaf, which is where the caret sits for isAvailable.
    return literal.firstChildNode!!.psi!!
  }

  @Test
  fun `separators are offered on long numbers without them and removed where there are some`(@TempDir dir: File) {
    Launcher.run(dir)
    val separate = intention(JSSeparateDigitsIntention::class.java)
    val remove = intention(JSRemoveDigitSeparatorsIntention::class.java)

    // Of the seven candidates only the seven-digit decimal and the long hex literal pass. The
    // others are an exponent literal, a number that already has a separator, a short number, an
    // obsolete octal and a quoted string.
    val offered = listOf("1234567", "12.5e3", "0x1234ABCD12", "1_000", "123", "017", "'12345'").filter { separate.isAvailable(Host.project!!, null, token(it)) }
    // an obsolete octal literal is left alone, as are short numbers, numbers with separators and strings
    assertEquals(listOf("1234567", "0x1234ABCD12"), offered)
    // The call matters for its side effect: isAvailable sets the intention's text, and a hex
    // literal makes that text "Separate words".
    separate.isAvailable(Host.project!!, null, token("0x1234ABCD12"))
    assertEquals("Separate words", separate.text)
    // an upper-case prefix is a hex literal too
    separate.isAvailable(Host.project!!, null, token("0X1234ABCD12"))
    assertEquals("Separate words", separate.text)
    // In the ECMAL4 dialect the same long number is not offered.
    assertEquals(false, separate.isAvailable(Host.project!!, null, token("1234567", ECMAL4LanguageDialect.INSTANCE)))

    // Removal is offered only for numbers that contain an underscore. "1000" has none, and "'a_b'"
    // is a string, not a number.
    assertEquals(listOf("1_000", "0b1111_0000"), listOf("1_000", "0b1111_0000", "1000", "'a_b'").filter { remove.isAvailable(Host.project!!, null, token(it)) })
  }
}
