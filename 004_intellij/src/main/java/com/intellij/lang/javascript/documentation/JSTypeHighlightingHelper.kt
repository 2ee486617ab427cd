/*
 * Renders TypeScript and JavaScript declarations and types as HTML text with links and
 * highlighting. The JSClass overload picks the output by declaration kind. Interfaces and
 * object-literal aliases build a structural type and pass it to the type-based overload. Enums
 * list their fields, and other aliases render their parsed type. The type-based overloads render
 * literals directly; every other type goes through a placeholder text, the tooltip highlighter and
 * some line-break cleanup.
 */
package com.intellij.lang.javascript.documentation

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.ecma6.EnumConstantValue
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnumField
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias
import com.intellij.lang.javascript.psi.ecmal4.JSClass
import com.intellij.lang.javascript.psi.types.JSPrimitiveLiteralType
import com.intellij.lang.javascript.psi.types.TypeScriptTypeParser
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptEnumLiteralType
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptCompilerType
import com.intellij.lang.javascript.validation.JSTooltipWithHtmlHighlighter
import com.intellij.psi.PsiElement

object JSTypeHighlightingHelper {
  const val BR = "<br>"
  private const val MEMBER_INDENT = "    "
  /**
   * For single-line mode, the highlighted placeholder text must be shorter than twice this (66)
   * and the raw type text shorter than this (33).
   */
  private const val RAW_SINGLE_LINE_LIMIT = 33
  /**
   * Passed as the last highlighter argument in single-line mode; otherwise 0 is passed.
   */
  private const val SINGLE_LINE_ONLY_LIMIT = 10000

  @JvmStatic
  fun getTypeBody(jsClass: JSClass): String? {
    // Plain classes fall through every check and get null.
    if (jsClass.isInterface) return getClassBody(jsClass)
    if (jsClass is TypeScriptEnum) return getEnumBody(jsClass)
    if (jsClass !is TypeScriptTypeAlias) return null
    // getClassBody starts with a space, so an empty object alias yields " = {}".
    if (jsClass.typeDeclaration is TypeScriptObjectType) return " =" + getClassBody(jsClass)
    // Null when the alias has no parsed type declaration.
    return jsClass.parsedTypeDeclaration?.let { " = " + getTypeBody(it, jsClass) }
  }

  private fun getEnumBody(tsEnum: TypeScriptEnum): String {
    val members = tsEnum.fields
      .filterIsInstance<TypeScriptEnumField>()
      .map { getEnumFieldDeclaration(it) }
    if (members.isEmpty()) return " {}"
    // Fields rendered as "    A = 1," and "    B," give " {<br>    A = 1,<br>    B,<br>}".
    return members.joinToString(BR, " {$BR", "$BR}")
  }

  private fun getEnumFieldDeclaration(field: TypeScriptEnumField): String {
    val constantValue = field.constantValue
    val value = getEnumFieldValueBody(constantValue, field)
    // A null value body leaves only the name and comma, with no " = " part.
    val valueDeclaration = value?.let { " = $value" } ?: ""
    return "$MEMBER_INDENT${field.name}$valueDeclaration,"
  }

  private fun getEnumFieldValueBody(value: EnumConstantValue, owner: PsiElement): String? {
    // Only literal constants are rendered, as their expanded type highlighted in the owner's
    // context; otherwise, or when that type is null, this returns null.
    return if (value.isLiteral) value.getExpandedJSType(owner)?.let { callee ->
      JSHtmlHighlightingUtil.getTypeWithLinksHtmlHighlighting(callee, owner, false).toString()
    }
    else null
  }

  private fun getClassBody(jsClass: JSClass): String {
    val type = TypeScriptTypeParser.buildTypeFromClass(jsClass, false, false)
    // A type with no members returns " {}" without calling the highlighter.
    return if (type.typeMembers.isEmpty()) " {}" else " " + this.getTypeBody(type, jsClass)
  }

  @JvmStatic
  fun getTypeBody(type: JSType, context: PsiElement): String {
    // The same element serves as both the type owner and the resolve context.
    return getTypeBody(type, context, context)
  }

  /**
   * @param typeOwner Element where property type is declared, which is used as trigger for multiline/oneline type listing, f.e. for {[key:string]:number} the owner is property key
   * @param context Element which is used as context to resolve symbols, f.e. for {[key:string]:number} the context is property itself
   */
  @JvmStatic
  fun getTypeBody(type: JSType, typeOwner: PsiElement, context: PsiElement): String {
    // Compiler types are substituted first so the literal checks below see the resolved type.
    val callee = if (type is TypeScriptCompilerType) type.substitute() else type
    if (callee is TypeScriptEnumLiteralType) {
      val body = getEnumFieldValueBody(callee.resolveType().enumConstValue, typeOwner)
      // A non-literal enum constant falls through to the general rendering.
      body?.also { return it }
    }
    if (callee is JSPrimitiveLiteralType<*>) {
      return JSHtmlHighlightingUtil.getTypeWithLinksHtmlHighlighting(callee, context, false).toString()
    }
    // Links are replaced by holders in the text and restored after highlighting.
    val placeholder = JSHtmlHighlightingUtil.getFullTypeWithLinksPlaceholder(callee)
    val typeText = placeholder.holderText.toString()
    // With a property owner, 50 chars of placeholder text and a 20-char raw type, single-line mode
    // is on; a 40-char raw type turns it off.
    val singleLineMode = typeOwner.isSoftMultilineTarget()
                         && typeText.length < RAW_SINGLE_LINE_LIMIT * 2
                         && callee.typeText.length < RAW_SINGLE_LINE_LIMIT
    // The "more members" marker becomes the localized message. Commas right before a break are
    // dropped, and a break just before a closing span is moved after it.
    return placeholder.restoreText(JSTooltipWithHtmlHighlighter.highlightTypeOrStmt(
        context.project, typeText, false, if (singleLineMode) SINGLE_LINE_ONLY_LIMIT else 0))
      .toString()
      .replace("\$\$MoreMembers\$\$", JavaScriptBundle.message("and.more"))
      .replace(",<br>", BR)
      .replace("<br></span>", "</span><br>")
  }

  // Elements for which it makes sense to place type in separate line if it exceeds one line
  private fun PsiElement.isSoftMultilineTarget() = this is JSVariable || this is JSProperty || this is TypeScriptPropertySignature
}
