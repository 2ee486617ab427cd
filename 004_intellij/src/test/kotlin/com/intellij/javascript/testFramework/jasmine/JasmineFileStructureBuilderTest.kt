/*
 * Checks that the Jasmine structure builder turns a hand-built PSI tree into suites and specs,
 * using java.lang.reflect.Proxy fakes in place of parsed JavaScript. The helpers nest the way the
 * source text does: ref and literal make leaves, call wraps a method and its arguments, statement
 * wraps a call, and function puts statements into a block that is the function's only child. The
 * file fake returns the top-level statements as its children and the raw text through its view
 * provider. The single test then reads names, dotted paths and PSI lookups back from the built
 * structure.
 */
package com.intellij.javascript.testFramework.jasmine

import com.intellij.javascript.testFramework.JsTestSelector
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.JSBlockStatement
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSExpressionStatement
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSStatement
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiElement
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import java.lang.reflect.Proxy
import java.util.Arrays

class JasmineFileStructureBuilderTest {
  /**
   * Each method other than hashCode, equals and toString is answered by name through answer, so a
   * getter that answer does not handle returns null. Identity-based equals and hashCode let these
   * fakes sit in maps and sets, and passing several types joins several interfaces in one proxy.
   */
  private fun fake(vararg types: Class<*>, answer: (String) -> Any? = { null }): Any =
    Proxy.newProxyInstance(javaClass.classLoader, types) { proxy, m, args ->
      when (m.name) {
        "hashCode" -> System.identityHashCode(proxy)
        "equals" -> proxy === args!![0]
        "toString" -> "fake"
        else -> answer(m.name)
      }
    }

  /**
   * The qualifier gives dotted forms: ref("only", ref("describe")) models describe.only. The name
   * element is a bare PsiElement fake.
   */
  private fun ref(name: String, qualifier: JSExpression? = null) = fake(JSReferenceExpression::class.java) {
    when (it) {
      "getReferenceName" -> name
      "getQualifier" -> qualifier
      "getReferenceNameElement" -> fake(PsiElement::class.java)
      else -> null
    }
  } as JSReferenceExpression

  private fun literal(value: String) = fake(JSLiteralExpression::class.java) { if (it == "getStringValue") value else null } as JSExpression

  /**
   * A call's method expression may itself be a call, which is how the curried form
   * it.each(table)(name, fn) is built below.
   */
  private fun call(method: JSExpression, vararg arguments: JSExpression) = fake(JSCallExpression::class.java) {
    when (it) {
      "getMethodExpression" -> method
      "getArguments" -> arrayOf(*arguments)
      else -> null
    }
  } as JSCallExpression

  private fun statement(call: JSCallExpression) =
    fake(JSExpressionStatement::class.java) { if (it == "getExpression") call else null } as JSStatement

  /**
   * The body can be reached only through the function's getChildren, whose single element is the
   * block. Every other getter on the function returns null.
   */
  private fun function(vararg statements: JSStatement): JSFunctionExpression {
    val block = fake(JSBlockStatement::class.java) { if (it == "getStatements") arrayOf(*statements) else null }
    return fake(JSFunctionExpression::class.java) { if (it == "getChildren") arrayOf(block as PsiElement) else null } as JSFunctionExpression
  }

  @Test
  fun `suites and specs come from describe and it calls, each titles match their runs, other calls are skipped`() {
    val works = call(ref("it"), literal("works"), function())
    // it.each([[1, 2]])('adds %i and %i', ...): a table of arrays means positional placeholders
    val row = fake(JSArrayLiteralExpression::class.java, JSExpression::class.java) as JSExpression
    // The stream is created again on each call, because a Java stream can be consumed only once.
    // The single row is an array literal fake with no content of its own.
    val table = fake(JSArrayLiteralExpression::class.java, JSExpression::class.java) {
      if (it == "getExpressionStream") Arrays.stream(arrayOf(row)) else null
    } as JSExpression
    val adds = call(call(ref("each", ref("it")), table), literal("adds %i and %i"), function())
    // helper has the same shape as a test call but an unknown name, so it must appear neither as a
    // spec nor as a lookup result.
    val helper = call(ref("helper"), literal("not a test"), function())
    val suite = call(ref("only", ref("describe")), literal("math"), function(statement(works), statement(adds), statement(helper)))
    // The view provider returns this text through getContents. It mirrors the faked tree but
    // leaves out the helper call.
    val contents = "describe.only('math', () => { it('works', () => {}); it.each([[1, 2]])('adds %i and %i', () => {}) })"
    val file = fake(JSFile::class.java) {
      when (it) {
        "getChildren" -> arrayOf<PsiElement>(statement(suite))
        "getViewProvider" -> fake(FileViewProvider::class.java) { name -> if (name == "getContents") contents else null }
        else -> null
      }
    } as JSFile

    val structure = JasmineFileStructureBuilder.getInstance().buildTestFileStructure(file)

    assertEquals(listOf("math"), structure.suites.map { it.name })
    assertEquals(listOf("works", "adds %i and %i"), structure.suites.single().specs.map { it.name })
    // A path joins suite and spec names with the given separator, and each suite's own path is
    // included, so one suite with two specs gives three entries.
    assertEquals(setOf("math", "math.works", "math.adds %i and %i"), structure.collectElementPaths("."))
    assertSame(works, structure.findPsiElement(JsTestSelector(listOf("math"), "works")))
    // The concrete title 'adds 1 and 2' reaches the each call because each %i placeholder matches
    // the 1 and the 2.
    assertSame(adds, structure.findPsiElement(JsTestSelector(listOf("math"), "adds 1 and 2")))
    // A title carried only by the skipped helper call finds nothing.
    assertNull(structure.findPsiElement(JsTestSelector(listOf("math"), "not a test")))
  }
}
