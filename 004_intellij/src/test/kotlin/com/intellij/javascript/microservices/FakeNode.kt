/*
 * A hand-built ASTNode tree whose nodes hand out PSI as dynamic proxies, so tests can use JS PSI
 * without parsing. Text and children come from the fixed kids list. Each child's parent is set
 * when its parent node is constructed, so trees are built bottom-up. The PSI proxy is made once,
 * on the first getPsi. It routes getNode back to its node and answers the named methods from the
 * map, falling back to the interface's default methods.
 */
package com.intellij.javascript.microservices

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.psi.JSElementVisitor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

/** A syntax tree node whose PSI is [psiClass], answering [answers] by method name and the rest from the tree. */
class FakeNode(val type: IElementType, val ownText: String?, val kids: List<FakeNode>,
              val psiClass: Class<*>?, val answers: Map<String, Any?>) : ASTNode {
  /**
   * Set by the parent's init. A root keeps null, so getTreeParent and getTreeNext return null for
   * it.
   */
  var parent: FakeNode? = null
  init { kids.forEach { it.parent = this } }
  /**
   * Lazy, so each node keeps a single proxy, which identity-based equals relies on. It is null
   * when no PSI class is given.
   */
  private val element: PsiElement? by lazy {
    psiClass?.let {
      Proxy.newProxyInstance(javaClass.classLoader, arrayOf(it)) { proxy, m, args ->
        when {
          m.name == "getNode" -> this
          // Visitors are dispatched through JSElementVisitor, with the proxy as the element.
          m.name == "accept" -> JSElementVisitor.dispatch(proxy as PsiElement, args!![0] as PsiElementVisitor)
          // Map answers are checked before default methods, so a test can override a default
          // getter.
          m.name in answers -> answers[m.name]
          m.isDefault -> InvocationHandler.invokeDefault(proxy, m, *(args ?: emptyArray()))
          // toString gives the node text, while hashCode and equals go by the identity of the
          // proxy.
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
  /**
   * The next sibling by position in the parent's list; the last child and a root get null.
   */
  override fun getTreeNext() = parent?.kids?.let { it.getOrNull(it.indexOf(this) + 1) }
  /**
   * Leaf text, or the children's texts joined, such as "const " + "x = " + the value's text +
   * ";\n".
   */
  override fun getText(): String = ownText ?: kids.joinToString("") { it.text }
  /**
   * A null filter keeps every child.
   */
  override fun getChildren(filter: TokenSet?) = kids.filter { filter == null || filter.contains(it.type) }.toTypedArray<ASTNode>()
  override fun findChildByType(type: IElementType) = kids.firstOrNull { it.type == type }
  override fun getPsi() = element
}

