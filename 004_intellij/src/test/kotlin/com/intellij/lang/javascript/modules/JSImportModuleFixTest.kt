/*
 * Checks when an import fix shows its hint, using a reference built alone under a JavaScript file
 * node and an editor and executor that do nothing. The result depends on the hint mode, the length
 * of the candidate's name and a user data flag on the element.
 */
package com.intellij.lang.javascript.modules

import com.intellij.lang.javascript.JSTestTree.Companion.leaf
import com.intellij.lang.javascript.JSTestTree.Companion.node
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.modules.imports.JSAddImportExecutor
import com.intellij.lang.javascript.modules.imports.JSImportAction
import com.intellij.lang.javascript.modules.imports.JSImportCandidateWithExecutor
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor
import com.intellij.lang.javascript.modules.imports.JSSimpleImportCandidate
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class JSImportModuleFixTest {
  private val js = IElementType("JS", JavascriptLanguage.INSTANCE)
  /**
   * Returns null for every user data key and drops every write, so the editor holds no state
   * between checks.
   */
  private val editor = object : Editor {
    override fun <T> getUserData(key: Key<T>): T? = null
    override fun <T> putUserData(key: Key<T>, value: T?) {}
  }
  /**
   * Adds no import; only the fix's hint decision is under test.
   */
  private val executor = object : JSAddImportExecutor {
    override fun createImportOrUpdateExisting(descriptor: JSImportDescriptor) {}
    override fun getImportStatementText(descriptor: JSImportDescriptor) = "import"
  }

  /**
   * Building the file node parents the reference, and the file node itself is not kept.
   */
  private fun reference(name: String): PsiElement {
    val reference = node(js, listOf(leaf(js, name, PsiElement::class.java)), JSReferenceExpression::class.java)
    node(js, listOf(reference), JSFile::class.java)
    return reference.psi!!
  }

  /**
   * Each call builds a new fix and, unless an element is passed, a new reference, so a flag set on
   * one element does not reach another.
   */
  private fun hint(name: String, mode: JSImportModuleFix.HintMode, element: PsiElement = reference(name)): Boolean =
    JSImportModuleFix(element, JSImportCandidateWithExecutor(JSSimpleImportCandidate(name, null, element), executor), mode).showHint(editor)

  @Test
  fun `the fix hints at a candidate unless it has a one-letter name, was made without a hint or its element asks for none`() {
    // MULTI and SINGLE both show the hint for "useState"; a one-letter name or the NO_HINT mode
    // shows none.
    assertEquals(listOf(true, true, false, false), listOf(hint("useState", JSImportModuleFix.HintMode.MULTI),
                                                          hint("useState", JSImportModuleFix.HintMode.SINGLE),
                                                          hint("x", JSImportModuleFix.HintMode.MULTI),
                                                          hint("useState", JSImportModuleFix.HintMode.NO_HINT)))
    // NO_HINT_KEY on the element turns the hint off even in MULTI mode.
    val silent = reference("useState").also { it.putUserData(JSImportAction.NO_HINT_KEY, true) }
    assertEquals(false, hint("useState", JSImportModuleFix.HintMode.MULTI, silent))
  }
}
