/*
 * Defines the pattern for the string token in a CSS @import that names a module rather than a
 * file. A token matches when its unquoted, trimmed text is not a file-module reference, its parent
 * is a CssString and its grandparent is a CssImport.
 */
@file:JvmName("PackageJsonExportsCssCompletionContributorKt")

package com.intellij.lang.css.completion

import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil
import com.intellij.openapi.util.text.StringUtil
import com.intellij.patterns.PatternCondition
import com.intellij.patterns.PlatformPatterns
import com.intellij.patterns.PsiElementPattern
import com.intellij.psi.PsiElement
import com.intellij.psi.css.CssImport
import com.intellij.psi.css.CssString
import com.intellij.psi.css.impl.CssElementTypes
import com.intellij.util.ProcessingContext

private val isFileModulePattern = object : PatternCondition<PsiElement>("isFileModuleRequired") {
  override fun accepts(t: PsiElement, context: ProcessingContext?): Boolean {
    // Quotes are stripped before the check, so a quoted name such as 'pkg' is tested as pkg.
    val text = StringUtil.unquoteString(t.text)
    return !JSFileReferencesUtil.isFileModuleRequired(text.trim())
  }
}

internal val fromClausePattern: PsiElementPattern.Capture<PsiElement> =
  PlatformPatterns.psiElement(CssElementTypes.CSS_STRING_TOKEN)
    .with(isFileModulePattern)
    .withParent(CssString::class.java)
    .withSuperParent(2, CssImport::class.java)
