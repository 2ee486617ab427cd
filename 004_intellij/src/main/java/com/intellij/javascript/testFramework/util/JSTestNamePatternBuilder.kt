package com.intellij.javascript.testFramework.util

import com.intellij.javascript.testFramework.jasmine.JestTestNamePatternUtil
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.ecma6.JSStringTemplateExpression

/**
 * Builds the pattern of a suite or test name from its name expression: an `each` title by its
 * placeholders, a template string with its `${...}` parts as any text, anything else literally.
 */
class JSTestNamePatternBuilder(private val each: Boolean, private val callExpression: JSCallExpression) {

  fun build(nameExpression: JSExpression): JSTestNamePattern {
    val text = JsPsiUtils.getPrettyText(nameExpression)
    if (each) {
      return JestTestNamePatternUtil.parseEachPattern(callExpression, text)
    }
    if (nameExpression is JSStringTemplateExpression) {
      val ranges = mutableListOf<JSTestNamePattern.Range>()
      var index = 0
      // For example, `sum ${a} ok` becomes literal `sum `, any text `${a}`, literal ` ok`. Empty
      // literals around placeholders are dropped on normalizing.
      for (match in TEMPLATE_ARGUMENT.findAll(text)) {
        ranges.add(JSTestNamePattern.Literal(text.substring(index, match.range.first)))
        ranges.add(JSTestNamePattern.AnyText(match.value))
        index = match.range.last + 1
      }
      ranges.add(JSTestNamePattern.Literal(text.substring(index)))
      return JSTestNamePattern.normalizeAndCreate(ranges)
    }
    return JSTestNamePattern.literalPattern(text)
  }

  private companion object {
    /**
     * A placeholder runs from `${` to the first `}` after it.
     */
    val TEMPLATE_ARGUMENT = Regex("""\$\{[^}]*}""")
  }
}
