/*
 * Parent links are set when a node is built, by its init step, so a tree is assembled bottom-up
 * and each node finds its parent and next sibling. Text is computed on demand from the leaves. The
 * PSI proxy resolves each call in a fixed order: getNode, then the given answers, then
 * getContainingFile and accept, then interface defaults, then toString, equals and hashCode, and
 * finally false for boolean methods and null for everything else.
 */
package com.intellij.lang.javascript

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.psi.JSElementVisitor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

/**
 * A syntax tree for tests: a leaf has [leafText], any other node the text of its [children]. Its PSI
 * implements [kinds], answers [answers] by method name and the interfaces' defaults from the tree, and is accepted
 * as the core's PSI is.
 */
class JSTestTree(private val type: IElementType, private val leafText: String?, private val children: List<JSTestTree>,
                 vararg kinds: Class<*>, answers: Map<String, () -> Any?> = emptyMap()) : ASTNode {
  /**
   * Set only by the enclosing node's init; a node passed to two parents keeps the last one.
   */
  private var parent: JSTestTree? = null
  /**
   * With no kinds there is no PSI at all, and getPsi returns null.
   */
  private val element: PsiElement? = if (kinds.isEmpty()) null else
    Proxy.newProxyInstance(javaClass.classLoader, kinds) { proxy, method, args ->
      when {
        method.name == "getNode" -> this
        // Answers are checked before the built-in cases below, so an answer can override
        // getContainingFile, accept or a default method.
        method.name in answers -> answers.getValue(method.name)()
        // Climbs to the root and returns the root's PSI only if it is a PsiFile; a tree whose root
        // is not a file has no containing file.
        method.name == "getContainingFile" -> generateSequence(this) { it.parent }.last().element as? PsiFile
        // Visitors are dispatched through JSElementVisitor, as for real JavaScript PSI.
        method.name == "accept" -> JSElementVisitor.dispatch(proxy as PsiElement, args[0] as PsiElementVisitor)
        // Reached only for names not handled above, so getNode, answers, getContainingFile and
        // accept take precedence over any interface default.
        method.isDefault -> InvocationHandler.invokeDefault(proxy, method, *(args ?: emptyArray()))
        method.name == "toString" -> text
        method.name == "equals" -> proxy === args[0]
        method.name == "hashCode" -> System.identityHashCode(proxy)
        // Boolean methods answer false, because a null cannot be unboxed to a primitive boolean.
        method.returnType == Boolean::class.javaPrimitiveType -> false
        else -> null
      }
    } as PsiElement

  init {
    // Runs as each node is built, so every child already exists and gets its parent here.
    children.forEach { it.parent = this }
  }

  override fun getElementType() = type
  override fun getTreeParent() = parent
  override fun getFirstChildNode() = children.firstOrNull()
  override fun getLastChildNode() = children.lastOrNull()
  /**
   * Finds this node among its parent's children by index; for the last child the index plus one
   * equals the size, so the result is null, and a root has no next node.
   */
  override fun getTreeNext() = parent?.children?.let { it.getOrNull(it.indexOf(this) + 1) }
  /**
   * A leaf returns its own text; any other node joins its children's texts, so children "a" and
   * "b" give "ab".
   */
  override fun getText(): String = leafText ?: children.joinToString("") { it.text }
  /**
   * A null filter keeps all children; otherwise only children whose type is in the set are kept.
   */
  override fun getChildren(filter: TokenSet?) = children.filter { filter == null || filter.contains(it.type) }.toTypedArray<ASTNode>()
  override fun findChildByType(type: IElementType) = children.firstOrNull { it.type == type }
  override fun getPsi() = element

  companion object {
    fun leaf(type: IElementType, text: String, vararg kinds: Class<*>) = JSTestTree(type, text, emptyList(), *kinds)
    fun node(type: IElementType, children: List<JSTestTree>, vararg kinds: Class<*>) = JSTestTree(type, null, children, *kinds)
  }
}
