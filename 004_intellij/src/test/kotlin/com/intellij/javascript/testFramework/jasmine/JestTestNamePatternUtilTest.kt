/*
 * Checks how Jest each-titles become name patterns made of Literal and AnyText ranges, depending
 * on the shape of the table the title belongs to. eachCall builds the curried form as two nested
 * call fakes over an array literal whose rows are array or object fakes. The tagged-template case
 * replaces that inner call with a template expression. The second test calls the positional and
 * named converters directly.
 */
package com.intellij.javascript.testFramework.jasmine

import com.intellij.javascript.testFramework.util.JSTestNamePattern.AnyText
import com.intellij.javascript.testFramework.util.JSTestNamePattern.Literal
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.ecma6.ES6TaggedTemplateExpression
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.lang.reflect.Proxy
import java.util.Arrays

class JestTestNamePatternUtilTest {
  /**
   * This fake answers every method by name, hashCode and equals included, whereas the fakes in the
   * other tests handle those two separately.
   */
  private fun fake(vararg types: Class<*>, answer: (String) -> Any? = { null }): Any =
    Proxy.newProxyInstance(javaClass.classLoader, types) { _, m, _ -> answer(m.name) }

  /** `<kind>.each(table)(name, fn)`: the outer call's method expression is the call that takes the table. */
  private fun eachCall(vararg rows: Any): JSCallExpression {
    // Arrays.stream is called again on each request, since a stream can be read only once. The row
    // fakes passed in decide the table's shape.
    val table = fake(JSArrayLiteralExpression::class.java, JSExpression::class.java) {
      if (it == "getExpressionStream") Arrays.stream(rows) else null
    }
    // The inner call is both a call and an expression, so it can serve as the outer call's method
    // expression.
    val tableCall = fake(JSCallExpression::class.java, JSExpression::class.java) {
      if (it == "getArguments") arrayOf(table as JSExpression) else null
    }
    return fake(JSCallExpression::class.java) { if (it == "getMethodExpression") tableCall else null } as JSCallExpression
  }

  /**
   * These are empty row fakes: only their interface, array literal or object literal, tells the
   * table's shape.
   */
  private fun array() = fake(JSArrayLiteralExpression::class.java, JSExpression::class.java)
  private fun objectLiteral() = fake(JSObjectLiteralExpression::class.java, JSExpression::class.java)

  @Test
  fun `test and suite each-titles become patterns by the shape of their tables`() {
    // test.each([[1, 1, 2], [1, 2, 3]])('adds %i + %i', ...)
    assertEquals(listOf(Literal("adds "), AnyText("%i"), Literal(" + "), AnyText("%i")),
                 JestTestNamePatternUtil.parseEachPattern(eachCall(array(), array()), "adds %i + %i").ranges)
    // describe.each([{a: 1}, {a: 2}])('suite $a with ${b.c}', ...): named placeholders, "%s" stays literal
    assertEquals(listOf(Literal("suite "), AnyText("\$a"), Literal(" with "), AnyText("\${b.c}"), Literal(" %s")),
                 JestTestNamePatternUtil.parseEachPattern(eachCall(objectLiteral(), objectLiteral()), "suite \$a with \${b.c} %s").ranges)
    // describe.each`table`('$x is %s'): a tagged template means named placeholders
    val tagged = fake(JSCallExpression::class.java) {
      if (it == "getMethodExpression") fake(ES6TaggedTemplateExpression::class.java) else null
    } as JSCallExpression
    // With a tagged template, the leading $x becomes a placeholder while %s stays inside the
    // literal tail.
    assertEquals(listOf(AnyText("\$x"), Literal(" is %s")), JestTestNamePatternUtil.parseEachPattern(tagged, "\$x is %s").ranges)
    // a mixed table is unsure: named placeholders first, then positional ones in what is left
    assertEquals(listOf(AnyText("\$x"), Literal(" is "), AnyText("%s")),
                 JestTestNamePatternUtil.parseEachPattern(eachCall(array(), objectLiteral()), "\$x is %s").ranges)
  }

  @Test
  fun `an escaped percent is one placeholder and is not read again`() {
    // The scan resumes after both percent signs of %%, so ' of ' stays literal and only %d opens
    // the next placeholder.
    assertEquals(listOf(Literal("100"), AnyText("%%"), Literal(" of "), AnyText("%d")),
                 JestTestNamePatternUtil.toPatternWithPositionalParams("100%% of %d").ranges)
    // A name without placeholders comes back as a single literal range holding the whole text.
    assertEquals("plain name", JestTestNamePatternUtil.toPatternWithNamedParams("plain name").singleLiteralRange?.literal)
  }
}
