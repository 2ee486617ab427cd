/*
 * Provides a TypeScript "cast" postfix template that wraps the selected non-literal expression in
 * a parenthesized type assertion whose type is an editable variable. JSInsertCastFix.getCast
 * builds the assertion text from the $AssertionType$ and $expr$ placeholders. setVariables
 * prefills the type with the expression's expected type, or with the any type when there is none.
 */
package com.intellij.lang.typescript.template.postfix

import com.intellij.codeInsight.template.Template
import com.intellij.codeInsight.template.impl.TextExpression
import com.intellij.codeInsight.template.postfix.templates.StringBasedPostfixTemplate
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSAnyType
import com.intellij.lang.javascript.template.postfix.JSPostfixTemplateUtils
import com.intellij.lang.javascript.validation.fixes.JSInsertCastFix
import com.intellij.openapi.util.Conditions
import com.intellij.psi.PsiElement

class TypeScriptCastPostfixTemplate : StringBasedPostfixTemplate(
  "cast",
  "(<any>value)",
  JSPostfixTemplateUtils.selectorAllExpressionsWithCurrentOffset(
    Conditions.and(
      JSPostfixTemplateUtils.DEFAULT_AND_NON_LITERAL_CONDITION,
      JSPostfixTemplateUtils.TYPESCRIPT_CONDITION
    ))) {
  override fun getTemplateString(element: PsiElement): String {
    return "(${JSInsertCastFix.getCast("\$AssertionType\$", "\$expr\$", element)})"
  }

  override fun setVariables(template: Template, element: PsiElement) {
    super.setVariables(template, element)
    val typeText = getTypeText(element)
    val expression = TextExpression(typeText)
    // The same expression serves as both value and default, and passing true makes the template
    // always stop on the type so the user can edit it.
    template.addVariable("AssertionType", expression, expression, true)
  }

  fun getTypeText(element: PsiElement): String {
    val typeText = (element as? JSExpression)?.let {
        // Only expressions can have an expected type; for any other element, or when no expected
        // type is found, the any type is used.
        JSDialectSpecificHandlersFactory.findExpectedType(it)
      } ?: JSAnyType.get(element)
    // CODE format gives type text that can be inserted as source in the assertion.
    return typeText.getTypeText(JSType.TypeTextFormat.CODE)
  }

  override fun getElementToRemove(expr: PsiElement?): PsiElement {
    // A null expr throws here instead of returning null.
    return expr!!
  }
}
