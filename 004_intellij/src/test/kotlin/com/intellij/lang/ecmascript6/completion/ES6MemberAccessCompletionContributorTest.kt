/*
 * Builds a TypeScript class tree with JSTestTree. The class has fields x, a-b and z, where z's
 * initializer refers to w, plus a constructor and a method m whose body refers to y. The test runs
 * ES6MemberAccessCompletionContributor at the y and w identifiers and collects the lookup strings.
 * Members are expected as this.name, and a name that is not an identifier is expected in quoted
 * brackets. The constructor is never offered, and inside z's initializer z itself is left out.
 */
package com.intellij.lang.ecmascript6.completion

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.lang.javascript.JSElementTypesImpl
import com.intellij.lang.javascript.JSTestTree
import com.intellij.lang.javascript.JSTestTree.Companion.leaf
import com.intellij.lang.javascript.JSTestTree.Companion.node
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect
import com.intellij.lang.javascript.psi.JSField
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSParameterList
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.ecmal4.JSClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class ES6MemberAccessCompletionContributorTest {
  /**
   * A default method, so JSTestTree's proxy runs it; the function's name is the text of its name
   * identifier, which is how "constructor" and "m" get their names.
   */
  interface NamedFunction : JSFunction {
    override fun getName(): String? = nameIdentifier?.text
  }

  /**
   * Element type in the TypeScript dialect, given to every node so the contributor sees TypeScript
   * code.
   */
  private val ts = IElementType("TS", TypeScriptLanguageDialect.INSTANCE)

  private fun id(name: String) = leaf(JSTokenTypes.IDENTIFIER, name, PsiElement::class.java)
  private fun field(name: String, vararg initializer: JSTestTree) = node(ts, listOf(id(name)) + initializer, JSField::class.java)
  /**
   * A method's children are its name, an empty parameter list, a "{" leaf and then the body, so
   * m's text reads "m{y".
   */
  private fun method(name: String, vararg body: JSTestTree) =
    node(ts, listOf(id(name), node(JSElementTypesImpl.PARAMETER_LIST, emptyList(), JSParameterList::class.java), leaf(ts, "{", PsiElement::class.java)) + body,
         NamedFunction::class.java)

  @Test
  fun `inside a class the members are offered through this, special names in brackets, not the constructor nor the field being set`(@TempDir dir: File) {
    Launcher.run(dir)
    val contributor: CompletionContributor = ES6MemberAccessCompletionContributor()
    val inMethod = id("y")
    val inInitializer = id("w")
    val file = node(ts, listOf(node(ts, listOf(leaf(ts, "class A {", PsiElement::class.java), field("x"), field("a-b"),
                                               field("z", node(JSElementTypesImpl.REFERENCE_EXPRESSION, listOf(inInitializer), JSReferenceExpression::class.java)),
                                               method("constructor"),
                                               method("m", node(JSElementTypesImpl.REFERENCE_EXPRESSION, listOf(inMethod), JSReferenceExpression::class.java))),
                                    JSClass::class.java)), JSFile::class.java).psi as PsiFile

    // Offset 0 and an empty prefix; each offered item's lookup string goes into a set, so order
    // and duplicates do not matter.
    fun items(position: JSTestTree): Set<String> {
      val items = mutableSetOf<String>()
      contributor.fillCompletionVariants(CompletionParameters(position.psi, file, 0), CompletionResultSet("") { items.add(it.lookupString) })
      return items
    }
    // From the method body, every field and m are offered: a-b as this["a-b"], and the constructor
    // is absent.
    assertEquals(setOf("this.x", "this[\"a-b\"]", "this.z", "this.m"), items(inMethod))
    // From z's initializer, z is missing because it is the field being set; the other members are
    // the same as in the method.
    assertEquals(setOf("this.x", "this[\"a-b\"]", "this.m"), items(inInitializer))
  }
}
