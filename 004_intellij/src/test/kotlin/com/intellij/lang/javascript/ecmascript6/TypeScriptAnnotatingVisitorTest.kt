package com.intellij.lang.javascript.ecmascript6

import com.intellij.lang.ASTNode
import com.intellij.lang.annotation.AnnotationBuilder
import com.intellij.lang.annotation.AnnotationHolder
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.psi.JSElementVisitor
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement
import com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

class TypeScriptAnnotatingVisitorTest {
  private class Node(val type: IElementType, val ownText: String?, val kids: List<Node>, psiClass: Class<*>?) : ASTNode {
    var parent: Node? = null
    init { kids.forEach { it.parent = this } }
    private val element: PsiElement? by lazy {
      psiClass?.let {
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(it)) { proxy, m, args ->
          when {
            m.name == "getNode" -> this
            m.isDefault -> InvocationHandler.invokeDefault(proxy, m, *(args ?: emptyArray()))
            m.name == "hashCode" -> System.identityHashCode(proxy)
            m.name == "equals" -> proxy === args!![0]
            m.name == "toString" -> text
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

  /** `import name = require(path)`. */
  private fun importStatement(path: String): PsiElement {
    val literal = Node(JSTokenTypes.STRING_LITERAL, path, emptyList(), PsiElement::class.java)
    val reference = Node(other, null, listOf(Node(other, "require(", emptyList(), null), literal, Node(other, ")", emptyList(), null)),
                         TypeScriptExternalModuleReference::class.java)
    return Node(other, null, listOf(Node(other, "import a = ", emptyList(), null), reference), TypeScriptImportStatement::class.java).psi!!
  }

  private class Holder : AnnotationHolder {
    val annotations = mutableListOf<Pair<HighlightSeverity, String?>>()
    override fun newAnnotation(severity: HighlightSeverity, message: String) = builder(severity, message)
    override fun newSilentAnnotation(severity: HighlightSeverity) = builder(severity, null)
    private fun builder(severity: HighlightSeverity, message: String?): AnnotationBuilder = object : AnnotationBuilder {
      override fun range(element: PsiElement?) = this
      override fun textAttributes(attributesKey: TextAttributesKey?) = this
      override fun create() {
        annotations += severity to message
      }
    }
  }

  @Test
  fun `an import-require path that names a TypeScript file by its extension is an error`() {
    val holder = Holder()
    val statements = listOf(importStatement("\"./a.ts\""), importStatement("'./b'"), importStatement("\"./c.js\""), importStatement("'./d.tsx'"))
    val visitor = TypeScriptAnnotatingVisitor(statements.first(), holder)
    statements.forEach { JSElementVisitor.dispatch(it, visitor) }

    val error = HighlightSeverity.ERROR to "A module reference should not end in a TypeScript extension"
    assertEquals(listOf(error, error), holder.annotations)
  }
}
