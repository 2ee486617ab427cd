/*
 * Builds a file holding a named function, an assignment of an anonymous function expression to
 * a.b, and a bare reference, then groups a reference from each place with the rule of the single
 * registered file structure group rule provider. A usage inside a named function groups under that
 * name, one in an anonymous function groups under the assignment target, and one outside any
 * function has no group.
 */
package com.intellij.lang.javascript.findUsages

import com.intellij.lang.javascript.JSTestTree
import com.intellij.lang.javascript.JSTestTree.Companion.leaf
import com.intellij.lang.javascript.JSTestTree.Companion.node
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSAssignmentExpression
import com.intellij.lang.javascript.psi.JSDefinitionExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.usages.rules.FileStructureGroupRuleProvider
import com.intellij.usages.rules.PsiElementUsage
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JavaScriptFunctionGroupRuleProviderTest {
  interface NamedFunction : JSFunction {
    /**
     * Names the function from the text of its IDENTIFIER leaf, here f.
     */
    override fun getName(): String? = node.findChildByType(JSTokenTypes.IDENTIFIER)?.text
  }

  /** The left side of `a.b = ...`, named by its text. */
  interface Definition : JSDefinitionExpression, JSExpression {
    /**
     * Both the name and the qualified name are the whole text, so the left side a.b is named a.b.
     */
    override fun getName(): String = text
    override fun getQualifiedName(): String = text
  }

  private val js = IElementType("JS", JavascriptLanguage.INSTANCE)

  @Test
  fun `usages group under their function, an anonymous one named after the assignment that holds it, none outside`(@TempDir dir: File) {
    Launcher.run(dir)
    val provider = Host.extensionInstances("com.intellij.fileStructureGroupRuleProvider").single() as FileStructureGroupRuleProvider
    val rule = provider.getUsageGroupingRule(Host.project!!)
    // Each reference is a separate leaf with the same text, so the three usages differ only in
    // where they sit.
    fun reference() = leaf(js, "x", JSReferenceExpression::class.java)
    val inNamed = reference()
    val inAnonymous = reference()
    val outside = reference()
    val named = node(js, listOf(leaf(js, "function ", PsiElement::class.java), leaf(JSTokenTypes.IDENTIFIER, "f", PsiElement::class.java),
                                leaf(js, "() { ", PsiElement::class.java), inNamed, leaf(js, " }", PsiElement::class.java)), NamedFunction::class.java)
    val anonymous = node(js, listOf(leaf(js, "function() { ", PsiElement::class.java), inAnonymous, leaf(js, " }", PsiElement::class.java)),
                         JSFunctionExpression::class.java)
    val assignment = node(js, listOf(leaf(js, "a.b", Definition::class.java), leaf(js, " = ", PsiElement::class.java), anonymous), JSAssignmentExpression::class.java)
    node(js, listOf(named, assignment, outside), JSFile::class.java)
    // Wraps the reference's PSI as the usage's element; with no group the text is null.
    fun group(usage: JSTestTree) = rule.groupUsage(PsiElementUsage { usage.psi })?.presentableGroupText

    // Traced: the reference in the named function gives f; the one in the anonymous function gives
    // "<anonymous> in a.b" from the qualified name of the left side of its assignment; the one
    // outside gives null.
    assertEquals(listOf("f", "<anonymous> in a.b", null), listOf(group(inNamed), group(inAnonymous), group(outside)))
  }
}
