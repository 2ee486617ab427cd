package com.intellij.lang.javascript.refactoring.convertToClass

import com.intellij.lang.ASTNode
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
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import com.intellij.usageView.UsageInfo
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

class JSItemToClassDataProcessorTest {
  private val js = IElementType("JS", JavascriptLanguage.INSTANCE)

  /** A syntax tree node whose PSI implements [kinds], answering [answers] by method name and the rest from the tree. */
  private class Node(val type: IElementType, val ownText: String?, val kids: List<Node>, kinds: List<Class<*>>,
                     answers: Map<String, () -> Any?> = emptyMap()) : ASTNode {
    var parent: Node? = null
    private val element = Proxy.newProxyInstance(javaClass.classLoader, kinds.toTypedArray()) { proxy, m, args ->
      when {
        m.name == "getNode" -> this
        m.name in answers -> answers.getValue(m.name)()
        m.isDefault -> InvocationHandler.invokeDefault(proxy, m, *(args ?: emptyArray()))
        m.name == "toString" -> text
        m.name == "hashCode" -> System.identityHashCode(proxy)
        m.name == "equals" -> proxy === args!![0]
        else -> null
      }
    } as PsiElement

    init { kids.forEach { it.parent = this } }
    override fun getElementType() = type
    override fun getTreeParent() = parent
    override fun getFirstChildNode() = kids.firstOrNull()
    override fun getLastChildNode() = kids.lastOrNull()
    override fun getTreeNext() = parent?.kids?.let { it.getOrNull(it.indexOf(this) + 1) }
    override fun getText(): String = ownText ?: kids.joinToString("") { it.text }
    override fun getChildren(filter: TokenSet?) = kids.filter { filter == null || filter.contains(it.type) }.toTypedArray<ASTNode>()
    override fun findChildByType(type: IElementType) = kids.firstOrNull { it.type == type }
    override fun getPsi() = element
  }

  private fun leaf(text: String, vararg kinds: Class<*>) = Node(js, text, emptyList(), listOf(PsiElement::class.java, *kinds))
  private fun ref(name: String, qualifier: Node? = null) =
    Node(js, null, listOfNotNull(qualifier, qualifier?.let { leaf(".") }, Node(JSTokenTypes.IDENTIFIER, name, emptyList(), listOf(PsiElement::class.java))),
         listOf(JSReferenceExpression::class.java), mapOf("getQualifier" to { qualifier?.psi }))
  private fun assign(target: Node, value: Node) = Node(js, null, listOf(
    Node(js, null, listOf(target), listOf(JSDefinitionExpression::class.java, JSExpression::class.java)), leaf(" = "), value),
    listOf(JSAssignmentExpression::class.java))
  private fun statement(expression: Node) = Node(js, null, listOf(expression, leaf(";")), listOf(JSExpressionStatement::class.java))

  @Test
  fun `prototype and static assignments are members, a computed member is not converted, a new is no declaration`() {
    val foo = List(4) { ref("Foo") }
    val computed = Node(js, null, listOf(ref("prototype", foo[2]), leaf("["), ref("k"), leaf("]")),
                        listOf(JSIndexedPropertyAccessExpression::class.java), mapOf("getQualifier" to { foo[2].treeParent!!.psi }))
    val member = statement(assign(ref("bar", ref("prototype", foo[0])), leaf("function() {}", JSFunctionExpression::class.java)))
    val static = statement(assign(ref("baz", foo[1]), leaf("1", JSLiteralExpression::class.java)))
    Node(js, null, listOf(member, static, statement(assign(computed, leaf("2", JSLiteralExpression::class.java))),
                          statement(Node(js, null, listOf(leaf("new "), foo[3], leaf("()")), listOf(JSNewExpression::class.java)))),
         listOf(PsiElement::class.java))
    val function = leaf("function Foo() {}", JSFunction::class.java).psi as JSFunction
    val infos = foo.map { UsageInfo(it.psi as PsiReference) }

    val processor = JSItemToClassDataProcessor(function, null)
    assertEquals(infos.subList(0, 3), processor.processUsages(infos))
    assertEquals(listOf("bar"), processor.memberDeclarations.keys.toList())
    assertEquals(listOf("baz"), processor.staticDeclarations.keys.toList())
    assertEquals(listOf(infos[2]), processor.conversionResults.notConvertedWithoutDuplicates)
  }
}
