/*
 * Builds the language-service widget entry for a Flow LSP server, with the Flow icon and a link to
 * the JavaScript root settings page.
 */
package com.intellij.lang.javascript.flow.widget

import com.intellij.lang.javascript.flow.lsp.FlowJSLspServerDescriptor
import com.intellij.lang.javascript.settings.JSRootConfigurable
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lang.lsWidget.LanguageServicePopupSection
import com.intellij.platform.lsp.api.LspServer
import com.intellij.platform.lsp.api.lsWidget.LspServerWidgetItem

import icons.JavaScriptLanguageIcons

internal class FlowServiceWidgetItem (
  lspServer: LspServer,
  currentFile: VirtualFile?
) : LspServerWidgetItem(lspServer, currentFile, JavaScriptLanguageIcons.Flowjs.Flow16, JSRootConfigurable::class.java)  {

  /**
   * Lazy, so the section is worked out once on first read and kept for the life of this item.
   */
  override val widgetActionLocation: LanguageServicePopupSection by lazy {
    when {
      // A missing file, or a descriptor that is not a FlowJSLspServerDescriptor (the as? cast
      // gives null), falls through to Other.
      currentFile != null && (lspServer.descriptor as? FlowJSLspServerDescriptor)?.isSupportedFile(currentFile) == true ->
        LanguageServicePopupSection.ForCurrentFile
      else -> LanguageServicePopupSection.Other
    }
  }
}
