/*
 * Builds a minimal ASTNode tree whose PSI is either a reflective proxy of a PSI interface or a
 * real JSReferenceExpressionImpl, then checks name resolution through multiResolve and the
 * primitive type adjustment of TypeScriptReferenceExpressionResolver. Node links parents as it is
 * constructed and makes its PSI lazily; a proxy answers getNode, getName, default interface
 * methods, hashCode and equals, and gives null for everything else. References carry a
 * TypeScript-dialect element type, which is what selects the TypeScript handlers.
 */
package com.intellij.lang.javascript.ecmascript6

import com.intellij.lang.ASTNode
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory
import com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect
import com.intellij.lang.javascript.psi.JSBlockStatement
import com.intellij.lang.javascript.psi.JSDefinitionExpression
import com.intellij.lang.javascript.psi.JSVarStatement
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType
import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl
import com.intellij.lang.typescript.TypeScriptSpecificHandlersFactory
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

class TypeScriptReferenceExpressionResolverTest {
  /** A syntax tree node whose PSI [makePsi] makes. */
  private class Node(val type: IElementType, val ownText: String?, val kids: List<Node>, makePsi: (Node) -> PsiElement?) : ASTNode {
    /**
     * Set by the init of the node that is built around this one, so trees are built bottom up and
     * a root keeps null.
     */
    var parent: Node? = null
    init { kids.forEach { it.parent = this } }
    /**
     * Made once, on the first getPsi, so repeated calls return the same object and the equality
     * checks in the tests compare identical elements.
     */
    private val element by lazy { makePsi(this) }
    override fun getElementType() = type
    override fun getTreeParent() = parent
    override fun getFirstChildNode() = kids.firstOrNull()
    override fun getLastChildNode() = kids.lastOrNull()
    /**
     * Finds the next sibling by its position in the parent's list; the last child and a root both
     * get null.
     */
    override fun getTreeNext() = parent?.kids?.let { it.getOrNull(it.indexOf(this) + 1) }
    /**
     * A leaf gives its own text; any other node joins its children's texts with single spaces.
     */
    override fun getText(): String = ownText ?: kids.joinToString(" ") { it.text }
    override fun getChildren(filter: TokenSet?) = kids.filter { filter == null || filter.contains(it.type) }.toTypedArray<ASTNode>()
    override fun findChildByType(type: IElementType) = kids.firstOrNull { it.type == type }
    override fun getPsi() = element
  }

  private val other = IElementType("OTHER", null)

  /**
   * Builds a structural node of the neutral type whose PSI is a proxy implementing psiClass alone,
   * answering getName with name.
   */
  private fun node(psiClass: Class<*>, vararg kids: Node, name: String? = null) = Node(other, null, kids.toList()) { node ->
    Proxy.newProxyInstance(javaClass.classLoader, arrayOf(psiClass)) { proxy, m, args ->
      when {
        m.name == "getNode" -> node
        m.name == "getName" -> name
        // Default interface methods run their own bodies, and a call without arguments passes an
        // empty array in place of null.
        m.isDefault -> InvocationHandler.invokeDefault(proxy, m, *(args ?: emptyArray()))
        // Identity-based hashCode and equals make two proxies equal only when they are the same
        // object.
        m.name == "hashCode" -> System.identityHashCode(proxy)
        m.name == "equals" -> proxy === args!![0]
        else -> null
      }
    } as PsiElement
  }

  /**
   * A JSVariable proxy with one identifier leaf as its child and the same name as its answer to
   * getName.
   */
  private fun variable(name: String) = node(JSVariable::class.java, Node(JSTokenTypes.IDENTIFIER, name, emptyList()) { null }, name = name)

  /**
   * Belongs to the TypeScript dialect, and the first assertion of the resolution test checks that
   * this makes the handlers factory for a reference the TypeScript one.
   */
  private val tsReference = IElementType("REFERENCE_EXPRESSION", TypeScriptLanguageDialect.INSTANCE)

  /**
   * A real reference expression over a node with one identifier child; the identifier leaf has no
   * PSI.
   */
  private fun ref(name: String) = Node(tsReference, null, listOf(Node(JSTokenTypes.IDENTIFIER, name, emptyList()) { null })) {
    JSReferenceExpressionImpl(it)
  }

  /**
   * Returns the element of each result, in the order multiResolve gives them.
   */
  private fun resolve(ref: Node): List<PsiElement?> = (ref.psi as JSReferenceExpressionImpl).multiResolve(false).map { it.element }

  @Test
  fun `a name resolves to its nearest declaration, an undeclared one to nothing, and the target of a definition to itself`(@TempDir dir: File) {
    Launcher.run(dir)
    val outer = variable("x")
    val f = variable("f")
    val inner = variable("x")
    val use = ref("x")
    val useF = ref("f")
    val undeclared = ref("y")
    val defined = ref("z")
    // The tree is { var x, f; { var x; x; f; y; z as a definition target } }, an outer block
    // holding a statement and an inner block.
    node(JSBlockStatement::class.java, node(JSVarStatement::class.java, outer, f),
         node(JSBlockStatement::class.java, node(JSVarStatement::class.java, inner), use, useF, undeclared, node(JSDefinitionExpression::class.java, defined)))

    assertTrue(JSDialectSpecificHandlersFactory.forElement(use.psi!!) is TypeScriptSpecificHandlersFactory)
    // The inner x is chosen over the outer one because it is declared in the nearer block.
    assertEquals(listOf(inner.psi), resolve(use))
    // f is declared only in the outer block, so the lookup reaches it from the inner one.
    assertEquals(listOf(f.psi), resolve(useF))
    assertEquals(emptyList<PsiElement>(), resolve(undeclared))
    // The definition expression wraps z, so z resolves to its own PSI rather than to a
    // declaration.
    assertEquals(listOf(defined.psi), resolve(defined))
  }

  @Test
  fun `a primitive type name stands for its wrapper only where a type is expected`() {
    val inType = ref("string")
    node(TypeScriptType::class.java, inType)
    val inValue = ref("string")
    node(JSBlockStatement::class.java, inValue)
    val unknownInType = ref("Foo")
    node(TypeScriptType::class.java, unknownInType)

    // Traced: "string" inside a TypeScriptType node becomes "String", the same name inside a block
    // stays as it is, and "Foo" stays as it is because it is not a primitive. No host is started
    // in this test.
    assertEquals("String", TypeScriptReferenceExpressionResolver.adjustPrimitiveTypes(inType.psi as JSReferenceExpressionImpl))
    assertEquals("string", TypeScriptReferenceExpressionResolver.adjustPrimitiveTypes(inValue.psi as JSReferenceExpressionImpl))
    assertEquals("Foo", TypeScriptReferenceExpressionResolver.adjustPrimitiveTypes(unknownInType.psi as JSReferenceExpressionImpl))
  }
}
