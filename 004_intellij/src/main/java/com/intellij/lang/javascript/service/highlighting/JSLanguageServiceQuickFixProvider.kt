/*
 * Collects quick fixes for an error reported by a JavaScript language service by asking every
 * provider registered under EP_NAME and joining their answers into one list.
 */
package com.intellij.lang.javascript.service.highlighting

import com.intellij.codeInsight.daemon.HighlightDisplayKey
import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.lang.javascript.service.JSLanguageService
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile

interface JSLanguageServiceQuickFixProvider {
  companion object {
    val EP_NAME: ExtensionPointName<JSLanguageServiceQuickFixProvider> = ExtensionPointName<JSLanguageServiceQuickFixProvider>("JavaScript.languageServiceQuickFixProvider")

    fun getQuickFixes(service: JSLanguageService,
                      serviceError: JSAnnotationError,
                      file: PsiFile,
                      textRange: TextRange): List<JSLanguageServiceQuickFix> {
      // Results keep the order of extensionList, and providers returning empty lists add nothing,
      // so with no matching provider the result is empty.
      return EP_NAME.extensionList.flatMap { provider -> provider.getQuickFixes(service, serviceError, file, textRange) }
    }
  }

  /**
   * Pairs an intention with the range it applies to; displayName and key may be null.
   */
  data class JSLanguageServiceQuickFix(val quickFix: IntentionAction, val displayName: String?, val range: TextRange, val key: HighlightDisplayKey?)

  /**
   * The companion calls this on every registered provider for each error, so return an empty list
   * for errors this provider does not handle.
   */
  fun getQuickFixes(service: JSLanguageService, serviceError: JSAnnotationError, file: PsiFile, textRange: TextRange): List<JSLanguageServiceQuickFix>
}
