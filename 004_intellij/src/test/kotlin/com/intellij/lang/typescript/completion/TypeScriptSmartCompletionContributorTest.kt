/*
 * Builds a small TypeScript syntax tree by hand from test tree nodes and asks the smart completion
 * contributor for variants at reference expressions inside calls. The helpers nest identifier
 * leaves into references, references into calls with argument lists, and parameter lists into
 * functions. This lets the contributor see the enclosing function, the called function and the
 * argument's position. Of the four cases checked, only the first argument of a call to another
 * function with the same parameter count gets a variant: one item listing the enclosing
 * parameters.
 */
package com.intellij.lang.typescript.completion

import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.JSTestTree
import com.intellij.lang.javascript.JSTestTree.Companion.leaf
import com.intellij.lang.javascript.JSTestTree.Companion.node
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.completion.JSSmartCompletionContributor
import com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect
import com.intellij.lang.javascript.psi.JSArgumentList
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.JSParameterList
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class TypeScriptSmartCompletionContributorTest {
  /**
   * Lets a test function node report the text of its name identifier as its name, so the functions
   * in the tree can be told apart by name.
   */
  interface NamedFunction : JSFunction {
    override fun getName(): String? = nameIdentifier?.text
  }

  /**
   * Lets a call node report its first child, the reference to the called name, as its method
   * expression.
   */
  interface Call : JSCallExpression {
    override fun getMethodExpression(): JSExpression? = firstChild as? JSExpression
  }

  /**
   * A general element type in the TypeScript dialect, used for the file, functions, argument
   * lists, parameters and the function keyword leaf.
   */
  private val ts = IElementType("TS", TypeScriptLanguageDialect.INSTANCE)

  private fun id(name: String) = leaf(JSTokenTypes.IDENTIFIER, name, PsiElement::class.java)
  private fun ref(name: String) = node(JSElementTypesImpl.REFERENCE_EXPRESSION, listOf(id(name)), JSReferenceExpression::class.java)
  /**
   * A call is a reference to the called name followed by an argument list holding the given
   * argument trees.
   */
  private fun call(name: String, vararg arguments: JSTestTree) =
    node(JSElementTypesImpl.CALL_EXPRESSION, listOf(ref(name), node(ts, arguments.toList(), JSArgumentList::class.java)), Call::class.java)
  /**
   * A function is a keyword leaf, its name, and a parameter list with one parameter node per name,
   * followed by the body trees; with no body, as for bar and baz, it only gives a signature.
   */
  private fun function(name: String, parameters: List<String>, vararg body: JSTestTree) =
    node(ts, listOf(leaf(ts, "function ", PsiElement::class.java), id(name),
                    node(JSElementTypesImpl.PARAMETER_LIST, parameters.map { node(ts, listOf(id(it)), JSParameter::class.java) }, JSParameterList::class.java))
      + body, NamedFunction::class.java)

  @Test
  fun `a call that may take the enclosing function's parameters is offered them as one item, other calls are not`(@TempDir dir: File) {
    Launcher.run(dir)
    val contributor: JSSmartCompletionContributor = TypeScriptSmartCompletionContributor()
    // Each reference below is kept so that its psi can be handed to the contributor after the
    // whole tree is built.
    val sameSignature = ref("p")
    val otherCount = ref("q")
    val notFirst = ref("r")
    val recursive = ref("s")
    // foo takes two parameters. bar also takes two, and p is its first argument; baz takes one; r
    // is the second argument of bar; and s sits in a call to foo itself.
    node(ts, listOf(function("foo", listOf("p1", "p2"), call("bar", sameSignature), call("baz", otherCount), call("bar", ref("p1"), notFirst),
                             call("foo", recursive)),
                    function("bar", listOf("a", "b")), function("baz", listOf("a"))), JSFile::class.java)

    fun variants(location: JSTestTree) = contributor.getSmartCompletionVariants(location.psi as JSReferenceExpression)?.map { it.lookupString }
    // The single variant is the enclosing parameters joined by a comma and a space.
    assertEquals(listOf("p1, p2"), variants(sameSignature))
    // Null, not an empty list, is the answer for a parameter count mismatch, a non-first argument
    // and a recursive call.
    assertNull(variants(otherCount))
    assertNull(variants(notFirst))
    assertNull(variants(recursive))
  }
}
