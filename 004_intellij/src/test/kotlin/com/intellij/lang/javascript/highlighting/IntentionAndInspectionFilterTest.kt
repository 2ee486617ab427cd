/*
 * Tests whether an inspection runs on an element when filters are registered as extensions keyed
 * by language. Each Refusing filter rejects one tool id. The test adds three filters after
 * Launcher.run, checks the JavaScript and dialect cases, then removes the second entry of the
 * JavaScript list. That shows a single refusal counts only while no other filter of the language
 * accepts the id.
 */
package com.intellij.lang.javascript.highlighting

import com.intellij.lang.javascript.JSTestTree
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.dialects.ECMAL4LanguageDialect
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import launcher.Extension
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class IntentionAndInspectionFilterTest {
  private class Refusing(private val tool: String) : IntentionAndInspectionFilter() {
    /**
     * Accepts every id except the one it was built with; a null id is also accepted.
     */
    override fun isSupportedInspection(inspectionToolId: String?) = inspectionToolId != tool
  }

  /**
   * Builds a file with one leaf of the given type and returns that leaf's PSI, so the element's
   * language comes from the type.
   */
  private fun element(type: IElementType): PsiElement =
    JSTestTree.node(type, listOf(JSTestTree.leaf(type, "x", PsiElement::class.java)), JSFile::class.java).firstChildNode!!.psi!!

  @Test
  fun `an inspection is off only where every filter of the language refuses it`(@TempDir dir: File) {
    Launcher.run(dir)
    Host.extensions.getOrPut("JavaScript.intentionAndInspectionFilter") { ArrayList() }.addAll(listOf(
      Extension(mapOf("language" to "JavaScript"), Refusing("A")), Extension(mapOf("language" to "JavaScript"), Refusing("B")),
      Extension(mapOf("language" to ECMAL4LanguageDialect.INSTANCE.id), Refusing("A"))))
    val js = element(IElementType("JS", JavascriptLanguage.INSTANCE))

    // All three pass: A and B are each refused by one JavaScript filter but accepted by the other,
    // and C is refused by none.
    assertEquals(listOf(true, true, true), listOf("A", "B", "C").map { IntentionAndInspectionFilter.isInspectionSupportedForElement(it, js) })
    // a dialect takes the filters of JavaScript too
    val ecma4 = element(IElementType("AS", ECMAL4LanguageDialect.INSTANCE))
    // The ECMAL4 element gets three filters: the one registered for its dialect plus both
    // JavaScript ones.
    assertEquals(3, IntentionAndInspectionFilter.findFilterForElement(ecma4).size)
    Host.extensions.getValue("JavaScript.intentionAndInspectionFilter").removeAt(1)
    // With that entry removed, the remaining JavaScript filters refuse A but not B.
    assertEquals(listOf(false, true), listOf("A", "B").map { IntentionAndInspectionFilter.isInspectionSupportedForElement(it, js) })
  }
}
