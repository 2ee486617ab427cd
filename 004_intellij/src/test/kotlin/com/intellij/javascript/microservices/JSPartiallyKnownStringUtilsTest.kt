package com.intellij.javascript.microservices

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.psi.JSBinaryExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSVarStatement
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import com.intellij.psi.util.StringEntry
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

class JSPartiallyKnownStringUtilsTest {
  /** A syntax tree node whose PSI is [psiClass], answering [answers] by method name and the rest from the tree. */
  private class Node(val type: IElementType, val ownText: String?, val kids: List<Node>,
                     val psiClass: Class<*>?, val answers: Map<String, Any?>) : ASTNode {
    var parent: Node? = null
    init { kids.forEach { it.parent = this } }
    private val element: PsiElement? by lazy {
      psiClass?.let {
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(it)) { proxy, m, args ->
          when {
            m.name == "getNode" -> this
            m.name in answers -> answers[m.name]
            m.isDefault -> InvocationHandler.invokeDefault(proxy, m, *(args ?: emptyArray()))
            m.name == "toString" -> text
            m.name == "hashCode" -> System.identityHashCode(proxy)
            m.name == "equals" -> proxy === args!![0]
            else -> null
          }
        } as PsiElement
      }
    }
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

  private val other = IElementType("OTHER", null)
  private fun token(text: String) = Node(other, text, emptyList(), null, emptyMap())
  private fun literal(text: String) = Node(JSElementTypes.LITERAL_EXPRESSION, text, emptyList(), JSLiteralExpression::class.java, emptyMap())
  private fun ref(name: String) = Node(JSElementTypes.REFERENCE_EXPRESSION, name, emptyList(), JSReferenceExpression::class.java, mapOf("getReferenceName" to name))
  private fun plus(l: Node, r: Node) = Node(JSElementTypes.BINARY_EXPRESSION, null, listOf(l, token(" + "), r), JSBinaryExpression::class.java, emptyMap())
  private fun const(name: String, value: Node) =
    Node(JSElementTypes.VAR_STATEMENT, null, listOf(token("const "), Node(JSElementTypesImpl.VARIABLE, null, listOf(token("$name = "), value), JSVariable::class.java, mapOf("getName" to name)), token(";\n")), JSVarStatement::class.java, emptyMap())
  private fun file(vararg statements: Node) = Node(other, null, statements.toList(), PsiElement::class.java, emptyMap())

  @Test
  fun `operands of a concatenation become known and unknown parts`() {
    val expression = plus(plus(plus(ref("base"), literal("'/users/'")), ref("id")), literal("42"))
    file(const("base", plus(literal("\"/api\""), literal("'/v1'"))), const("wrong", ref("id")), expression)

    val string = (expression.psi as JSExpression).toPartiallyKnownString()!!
    assertEquals(listOf("/api/v1", "/users/", null, "42"), string.segments.map { (it as? StringEntry.Known)?.value })
    assertEquals("/api/v1/users/42", string.concatenationOfKnown)
    assertNull(string.valueIfKnown)

    assertEquals("/api", (literal("\"/api\"").psi as JSExpression).toPartiallyKnownString()!!.valueIfKnown)
    assertNull((literal("42").psi as JSExpression).toPartiallyKnownString())
  }
}
