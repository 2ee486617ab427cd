/*
 * Converts a Jest each-style test name template into a JSTestNamePattern made of literal text and
 * wildcard ranges. parseEachPattern inspects the shape of the each call to choose between $-style
 * named placeholders and %-style positional placeholders. When the shape is unclear, it runs the
 * named parser first and then re-splits each remaining literal with the positional parser. Both
 * parsers emit alternating Literal and AnyText ranges and pass them to normalizeAndCreate.
 */
package com.intellij.javascript.testFramework.jasmine

import com.intellij.javascript.testFramework.util.JSTestNamePattern
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.ecma6.ES6TaggedTemplateExpression
import java.util.regex.Pattern

object JestTestNamePatternUtil {

  // Positional placeholders recognized in test.each names
  private val JEST_NAME_PARAMETERS = listOf("%p", "%s", "%d", "%i", "%f", "%j", "%o", "%#", "%%")

  fun parseEachPattern(enclosingCallExpression: JSCallExpression, value: String): JSTestNamePattern {
    val type = determineInjectionType(enclosingCallExpression.methodExpression)
    return when(type) {
      InjectionType.NAMED_PARAMS -> toPatternWithNamedParams(value)
      InjectionType.POSITIONAL_PARAMS -> toPatternWithPositionalParams(value)
      InjectionType.UNSURE ->
        toPatternWithPositionalParams(toPatternWithNamedParams(value))
    }
  }

  /**
   * A tagged template means named params. If the first argument is an array literal whose items
   * are all object literals, named params are used, and if they are all array literals, positional
   * params are used. An empty array passes the first allMatch, so it counts as named. Any other
   * shape is UNSURE.
   */
  private fun determineInjectionType(methodExpression: JSExpression): InjectionType {
    if (methodExpression is ES6TaggedTemplateExpression) {
      return InjectionType.NAMED_PARAMS
    }
    if (methodExpression is JSCallExpression) {
      val expression = methodExpression.arguments.firstOrNull() as? JSArrayLiteralExpression
      if (expression != null) {
        if (expression.expressionStream.allMatch { it is JSObjectLiteralExpression }) {
          return InjectionType.NAMED_PARAMS
        }
        if (expression.expressionStream.allMatch { it is JSArrayLiteralExpression }) {
          return InjectionType.POSITIONAL_PARAMS
        }
      }
    }
    return InjectionType.UNSURE
  }

  private enum class InjectionType { POSITIONAL_PARAMS, NAMED_PARAMS, UNSURE }

  /**
   * Keeps existing AnyText ranges as they are and splits only Literal ranges, so placeholders
   * already found by the named parser are not scanned again.
   */
  private fun toPatternWithPositionalParams(pattern: JSTestNamePattern): JSTestNamePattern {
    return JSTestNamePattern.normalizeAndCreate(pattern.ranges.flatMap {
      if (it is JSTestNamePattern.Literal) toPatternWithPositionalParams(it.literal).ranges else listOf(it)
    })
  }

  fun toPatternWithPositionalParams(name: String): JSTestNamePattern {
    val ranges = mutableListOf<JSTestNamePattern.Range>()
    var ind = 0
    while (ind < name.length) {
      // Finds the earliest placeholder at or after ind. The entries are two characters long and
      // all differ, so two of them cannot start at the same index.
      val nextParam = JEST_NAME_PARAMETERS.mapNotNull {
        val i = name.indexOf(it, ind)
        if (i != -1) it to i else null
      }.minByOrNull { it.second }
      if (nextParam == null) {
        ranges.add(JSTestNamePattern.Literal(name.substring(ind)))
        break
      } else {
        ranges.add(JSTestNamePattern.Literal(name.substring(ind, nextParam.second)))
        ranges.add(JSTestNamePattern.AnyText(nextParam.first))
        // Resumes after the whole placeholder, so "%%" is consumed as one unit. For example, "adds
        // %i + %i" gives "adds ", %i, " + ", %i.
        ind = nextParam.second + nextParam.first.length
      }
    }
    return JSTestNamePattern.normalizeAndCreate(ranges)
  }

  // Named placeholders: $#, $name, ${path.to.value}
  fun toPatternWithNamedParams(name: String): JSTestNamePattern {
    val ranges = mutableListOf<JSTestNamePattern.Range>()
    val matcher = TEMPLATE_PARAM_PATTERN.matcher(name)
    var ind = 0
    while (matcher.find()) {
      // The text between the previous match end and this match becomes a Literal, which may be
      // empty. For example, "$a is $b.c" gives "", $a, " is ", $b.c.
      val start = matcher.start()
      ranges.add(JSTestNamePattern.Literal(name.substring(ind, start)))
      ranges.add(JSTestNamePattern.AnyText(matcher.group()))
      ind = matcher.end()
    }
    // Adds the tail after the last match, or the whole name if nothing matched.
    ranges.add(JSTestNamePattern.Literal(name.substring(ind)))
    return JSTestNamePattern.normalizeAndCreate(ranges)
  }

  /**
   * Matches $#, or ${...} containing word characters and dots, or $ followed by word characters
   * and dots, so "$x.y." is taken as one placeholder including the trailing dot.
   */
  private val TEMPLATE_PARAM_PATTERN = Pattern.compile("""\$(?:#|\{[\w.]+}|[\w.]+)""")
}
