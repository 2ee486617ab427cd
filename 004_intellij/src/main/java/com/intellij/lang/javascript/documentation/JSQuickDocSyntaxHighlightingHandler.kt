/*
 * Supplies semantic keyword highlights for JavaScript quick documentation and removes bold styling
 * from the generated HTML; the nested factory creates a new handler on each call.
 */
package com.intellij.lang.javascript.documentation

import com.intellij.lang.documentation.QuickDocSyntaxHighlightingHandler
import com.intellij.lang.documentation.QuickDocSyntaxHighlightingHandlerFactory
import com.intellij.psi.PsiFile

internal class JSQuickDocSyntaxHighlightingHandler : QuickDocSyntaxHighlightingHandler {

  override fun performSemanticHighlighting(file: PsiFile): List<QuickDocSyntaxHighlightingHandler.QuickDocHighlightInfo> {
    val holder = mutableListOf<QuickDocSyntaxHighlightingHandler.QuickDocHighlightInfo>()
    // The helper fills the list in place, and the list is returned as is, empty when nothing was
    // added.
    JSHtmlHighlightingUtil.highlightSemanticKeywords(file, holder, file.language)
    return holder
  }

  /**
   * Only the exact text font-weight:bold; is removed; other spellings stay.
   */
  override fun postProcessHtml(html: String): String = html.replace("font-weight:bold;", "")
  
  internal class Factory : QuickDocSyntaxHighlightingHandlerFactory {

    override fun createHandler(): QuickDocSyntaxHighlightingHandler = JSQuickDocSyntaxHighlightingHandler()
  }
}
