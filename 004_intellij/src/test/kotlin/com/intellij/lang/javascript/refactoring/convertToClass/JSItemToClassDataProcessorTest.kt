/*
 * Runs JSItemToClassDataProcessor on usages of a function Foo that are built as synthetic
 * reference trees. The test checks which usages processUsages keeps and how their assignments are
 * sorted: members, static members, usages that are not converted, and nested-class convertors.
 * Each Foo reference is its own tree, placed in exactly one statement, and is turned into a
 * UsageInfo. A getQualifier answer is given explicitly to every reference, because the processor
 * follows qualifiers.
 */
package com.intellij.lang.javascript.refactoring.convertToClass

import com.intellij.lang.javascript.JSTestTree
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.lang.javascript.psi.JSAssignmentExpression
import com.intellij.lang.javascript.psi.JSDefinitionExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSExpressionStatement
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSNewExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.tree.IElementType
import com.intellij.usageView.UsageInfo
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class JSItemToClassDataProcessorTest {
  private val js = IElementType("JS", JavascriptLanguage.INSTANCE)

  /**
   * The leaf's psi is a PsiElement plus any given kinds, e.g. leaf("1",
   * JSLiteralExpression::class.java) for a literal.
   */
  private fun leaf(text: String, vararg kinds: Class<*>) = JSTestTree.leaf(js, text, PsiElement::class.java, *kinds)
  /**
   * Builds "<qualifier>.<name>", or just the name when there is no qualifier. getQualifier returns
   * the qualifier's psi, or null when there is none.
   */
  private fun ref(name: String, qualifier: JSTestTree? = null) =
    JSTestTree(js, null, listOfNotNull(qualifier, qualifier?.let { leaf(".") }, JSTestTree.leaf(JSTokenTypes.IDENTIFIER, name, PsiElement::class.java)),
               JSReferenceExpression::class.java, answers = mapOf("getQualifier" to { qualifier?.psi }))
  /**
   * The target is wrapped in a JSDefinitionExpression that is also a JSExpression, followed by " =
   * " and the value.
   */
  private fun assign(target: JSTestTree, value: JSTestTree) = JSTestTree.node(js, listOf(
    JSTestTree.node(js, listOf(target), JSDefinitionExpression::class.java, JSExpression::class.java), leaf(" = "), value),
    JSAssignmentExpression::class.java)
  /**
   * A statement is the expression followed by ";".
   */
  private fun statement(expression: JSTestTree) = JSTestTree.node(js, listOf(expression, leaf(";")), JSExpressionStatement::class.java)

  @Test
  fun `prototype and static assignments are members, a computed member is not converted, a new is no declaration`() {
    // Four separate Foo references, used in turn in Foo.prototype.bar = ..., Foo.baz = 1,
    // Foo.prototype[k] = 2 and new Foo().
    val foo = List(4) { ref("Foo") }
    // Foo.prototype[k]: its getQualifier answer is the tree parent of foo[2], which is the
    // Foo.prototype reference.
    val computed = JSTestTree(js, null, listOf(ref("prototype", foo[2]), leaf("["), ref("k"), leaf("]")),
                              JSIndexedPropertyAccessExpression::class.java, answers = mapOf("getQualifier" to { foo[2].treeParent!!.psi }))
    val member = statement(assign(ref("bar", ref("prototype", foo[0])), leaf("function() {}", JSFunctionExpression::class.java)))
    val static = statement(assign(ref("baz", foo[1]), leaf("1", JSLiteralExpression::class.java)))
    // The root only parents the four statements; it is not kept.
    JSTestTree.node(js, listOf(member, static, statement(assign(computed, leaf("2", JSLiteralExpression::class.java))),
                               statement(JSTestTree.node(js, listOf(leaf("new "), foo[3], leaf("()")), JSNewExpression::class.java))),
                    PsiElement::class.java)
    // The function is a separate leaf outside the tree; the processor reaches its usages only
    // through the infos passed in.
    val function = leaf("function Foo() {}", JSFunction::class.java).psi as JSFunction
    val infos = foo.map { UsageInfo(it.psi as PsiReference) }

    val processor = JSItemToClassDataProcessor(function, null)
    // The first three usages are kept, while new Foo() is dropped, since creating an instance
    // declares nothing.
    assertEquals(infos.subList(0, 3), processor.processUsages(infos))
    // The prototype assignment declares the member bar, and the assignment on Foo itself declares
    // the static baz.
    assertEquals(listOf("bar"), processor.memberDeclarations.keys.toList())
    assertEquals(listOf("baz"), processor.staticDeclarations.keys.toList())
    // The computed Foo.prototype[k] assignment is kept as a usage, but is reported as not
    // converted.
    assertEquals(listOf(infos[2]), processor.conversionResults.notConvertedWithoutDuplicates)
  }

  @Test
  fun `a nested constructor's prototype literal goes to the nested class`() {
    // Two Foo references, used in Foo.Inner = function() {} and Foo.Inner.prototype = {}.
    val foo = List(2) { ref("Foo") }
    val prototype = assign(ref("prototype", ref("Inner", foo[1])), leaf("{}", JSObjectLiteralExpression::class.java))
    JSTestTree.node(js, listOf(statement(assign(ref("Inner", foo[0]), leaf("function() {}", JSFunctionExpression::class.java))),
                               statement(prototype)), PsiElement::class.java)
    val function = leaf("function Foo() {}", JSFunction::class.java).psi as JSFunction
    val infos = foo.map { UsageInfo(it.psi as PsiReference) }

    val processor = JSItemToClassDataProcessor(function, null)
    // Both usages are kept.
    assertEquals(infos, processor.processUsages(infos))
    // The convertor made for Inner is the one to remove the prototype literal assignment.
    assertEquals(listOf(prototype.psi), processor.childConvertors.getValue("Inner").removeOld.toList())
  }
}
