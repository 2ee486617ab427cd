/*
 * Builds a small JavaScript tree by hand and asks the registered completion confidence whether to
 * skip the automatic popup at three leaves. The file holds a parameter list with an identifier, an
 * error element, and an expression statement that wraps a reference with an identifier. The same
 * offset, 1, is passed for each leaf, so only the leaf's place in the tree differs between the
 * three calls.
 */
package com.intellij.lang.javascript.completion

import com.intellij.codeInsight.completion.CompletionConfidence
import com.intellij.lang.javascript.JSTestTree.Companion.leaf
import com.intellij.lang.javascript.JSTestTree.Companion.node
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSExpressionStatement
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSParameterList
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType
import com.intellij.util.ThreeState
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSAutoCompletionPopupPolicyTest {
  @Test
  fun `the popup stays closed on a parameter name or an error, and is left open on a reference`(@TempDir dir: File) {
    Launcher.run(dir)
    val js = IElementType("JS", JavascriptLanguage.INSTANCE)
    // The test relies on exactly one completion confidence extension being registered; single
    // fails otherwise.
    val policy = Host.extensions.getValue("com.intellij.completion.confidence").single().instance as CompletionConfidence
    val parameter = leaf(JSTokenTypes.IDENTIFIER, "a", PsiElement::class.java)
    val error = leaf(js, "#", PsiErrorElement::class.java)
    val name = leaf(JSTokenTypes.IDENTIFIER, "b", PsiElement::class.java)
    val file = node(js, listOf(node(js, listOf(parameter), JSParameterList::class.java), error,
                               node(js, listOf(node(js, listOf(name), JSReferenceExpression::class.java)), JSExpressionStatement::class.java)), JSFile::class.java)
    fun skip(leaf: PsiElement) = policy.shouldSkipAutopopup(leaf, file.psi as PsiFile, 1)

    // The parameter name and the error give YES, while the reference name gives UNSURE, which
    // leaves the decision to others.
    assertEquals(listOf(ThreeState.YES, ThreeState.YES, ThreeState.UNSURE), listOf(skip(parameter.psi!!), skip(error.psi!!), skip(name.psi!!)))
  }
}
