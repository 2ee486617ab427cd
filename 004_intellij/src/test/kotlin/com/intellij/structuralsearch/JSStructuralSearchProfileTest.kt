/*
 * Starts the test host, builds PSI trees out of FakeNode stubs, and compiles them with the only
 * registered structural search profile. The first pattern is a var statement whose name is the
 * variable $x$. The test checks the search words it yields, the handler each node gets, the filter
 * on the variable, and where the strategy stops. A second pattern, a string literal holding a
 * variable, is then matched against two other literals.
 */
package com.intellij.structuralsearch

import com.intellij.javascript.microservices.FakeNode
import com.intellij.lang.html.HTMLLanguage
import com.intellij.lang.javascript.JSKeywordElementType
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSVarStatement
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.ecmal4.JSClass
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.source.tree.LeafPsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.structuralsearch.impl.matcher.CompiledPattern
import com.intellij.structuralsearch.impl.matcher.MatchContext
import com.intellij.structuralsearch.impl.matcher.compiler.CompileContext
import com.intellij.structuralsearch.impl.matcher.compiler.GlobalCompilingVisitor
import com.intellij.structuralsearch.impl.matcher.handlers.SubstitutionHandler
import com.intellij.structuralsearch.impl.matcher.handlers.TopLevelMatchingHandler
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSStructuralSearchProfileTest {
  /**
   * Nodes of this type belong to the TypeScript dialect, which the strategy treats as JavaScript.
   */
  private val ts = IElementType("TS", TypeScriptLanguageDialect.INSTANCE)

  /**
   * A leaf answers getElementType with its own type; a node has the TypeScript type, its children,
   * a PSI class and any extra canned answers.
   */
  private fun leaf(type: IElementType, text: String) = FakeNode(type, text, emptyList(), LeafPsiElement::class.java, mapOf("getElementType" to type))
  private fun node(psiClass: Class<*>, vararg kids: FakeNode, answers: Map<String, Any?> = emptyMap()) = FakeNode(ts, null, kids.toList(), psiClass, answers)

  /**
   * single() fails unless exactly one profile is registered; each call uses a fresh
   * CompileContext, so words and handlers do not carry over between patterns.
   */
  private fun compile(element: PsiElement): CompileContext {
    val profile = Host.extensionInstances("com.intellij.structuralsearch.profile").filterIsInstance<StructuralSearchProfile>().single()
    val context = CompileContext(CompiledPattern(), MatchOptions())
    profile.compile(arrayOf(element), GlobalCompilingVisitor(context))
    return context
  }

  @Test
  fun `a pattern gets the JavaScript strategy, search words and handlers that filter what its parts match`(@TempDir dir: File) {
    // The host must run first, because the profile is looked up among its extension instances.
    Launcher.run(dir)
    val name = leaf(JSTokenTypes.IDENTIFIER, "\$x\$")
    val variable = node(JSVariable::class.java, name, leaf(ts, " = "), node(JSReferenceExpression::class.java, leaf(JSTokenTypes.IDENTIFIER, "foo")),
                        answers = mapOf("getName" to "\$x\$"))
    val statement = node(JSVarStatement::class.java, leaf(JSKeywordElementType("var"), "var"), leaf(ts, " "), variable, leaf(ts, ";")).psi!!

    val context = compile(statement)
    val pattern = context.pattern
    // The var keyword is searched as any of const, let or var, and only the last word of that
    // group ends a transaction; "foo" ends its own.
    assertEquals(listOf("const", "let", "var", "foo"), context.words.map { it.word })
    assertEquals(listOf(false, false, true, true), context.words.map { it.endTransaction })
    assertTrue(pattern.getHandler(statement) is TopLevelMatchingHandler)
    assertTrue(pattern.getHandler(name.psi!!) is SubstitutionHandler)
    // The variable's filter accepts a function expression as its match but not a class.
    val variableFilter = pattern.getHandler(variable.psi!!).filter
    assertTrue(variableFilter.accepts(node(JSFunctionExpression::class.java).psi))
    assertFalse(variableFilter.accepts(node(JSClass::class.java).psi))
    // Matching goes on inside JavaScript or TypeScript nodes and stops at an HTML element.
    assertTrue(pattern.strategy.continueMatching(statement))
    assertFalse(pattern.strategy.continueMatching(FakeNode(IElementType("HTML", HTMLLanguage.INSTANCE), "<p>", emptyList(), PsiElement::class.java, emptyMap()).psi))

    // The $name$ variable inside the literal matches any text, so only the ".txt" suffix decides
    // the two results below.
    val literal = node(JSLiteralExpression::class.java, leaf(ts, "'\$name\$.txt'")).psi!!
    val literalPattern = compile(literal).pattern
    val matchContext = MatchContext(literalPattern, MatchOptions())
    assertTrue(matchContext.matcher.match(literal, node(JSLiteralExpression::class.java, leaf(ts, "'report.txt'")).psi))
    assertFalse(matchContext.matcher.match(literal, node(JSLiteralExpression::class.java, leaf(ts, "'report.csv'")).psi))
  }
}
