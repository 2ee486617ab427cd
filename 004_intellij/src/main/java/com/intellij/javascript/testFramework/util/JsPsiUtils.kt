package com.intellij.javascript.testFramework.util

import com.intellij.lang.javascript.psi.JSBlockStatement
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSExpressionStatement
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSStatement
import com.intellij.lang.javascript.psi.ecma6.JSStringTemplateExpression
import com.intellij.psi.PsiElement

/** PSI helpers of the test-structure builders. */
object JsPsiUtils {

  /** The statements of a file, or of a function's body, in the order they run. */
  @JvmStatic
  fun listStatementsInExecutionOrder(element: PsiElement): List<JSStatement> {
    val container = if (element is JSFunctionExpression) element.children.filterIsInstance<JSBlockStatement>().firstOrNull() else element
    return when (container) {
      null -> emptyList()
      is JSBlockStatement -> container.statements.toList()
      else -> container.children.filterIsInstance<JSStatement>()
    }
  }

  /** The call of an expression statement such as `describe('a', ...);`, or null. */
  @JvmStatic
  fun toCallExpressionFromStatement(statement: JSStatement): JSCallExpression? =
    (statement as? JSExpressionStatement)?.expression as? JSCallExpression

  /**
   * Whether [contents] may call [name] at the top level: the name followed by `(`, `.` or a
   * template (`` ` ``), optionally after spaces, and not as part of a longer name or a member.
   */
  @JvmStatic
  fun mightContainGlobalCall(contents: CharSequence, name: String, allowMember: Boolean): Boolean {
    val call = Regex("(?<![\\w$.])" + Regex.escape(name) + "\\s*" + (if (allowMember) "[(.`]" else "[(`]"))
    return call.containsMatchIn(contents)
  }

  /** A string literal's value, a template string's text between its backquotes, or the expression's text. */
  @JvmStatic
  fun getPrettyText(expression: JSExpression): String = when (expression) {
    is JSLiteralExpression -> expression.stringValue
    is JSStringTemplateExpression -> expression.text.orEmpty().removeSurrounding("`")
    else -> expression.text.orEmpty()
  }

  @JvmStatic
  fun extractFunctionExpression(expression: JSExpression?): JSFunctionExpression? = expression as? JSFunctionExpression

  /** The identifier of the called name, `it` in `it.only(...)`'s reference `it.only` being `only`. */
  @JvmStatic
  fun getMethodNameLeafElement(callExpression: JSCallExpression): PsiElement? =
    (callExpression.methodExpression as? JSReferenceExpression)?.referenceNameElement
}
