// Stand-in for the host platform's LSP client: a language server's entry in the language-services widget (there is no
// widget here): its label, the action that opens its settings page and the one that stops or restarts it.
package com.intellij.platform.lsp.api.lsWidget

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lang.lsWidget.LanguageServiceWidgetItem
import com.intellij.platform.lang.lsWidget.OpenSettingsAction
import com.intellij.platform.lsp.api.LspServer
import javax.swing.Icon

open class LspServerWidgetItem(
  val lspServer: LspServer,
  val currentFile: VirtualFile?,
  val itemIcon: Icon,
  val settingsPageClass: Class<out Configurable>?,
) : LanguageServiceWidgetItem() {
  val serverLabel: String get() = lspServer.descriptor.presentableName

  open fun createWidgetMainAction(): AnAction? = settingsPageClass?.let { OpenSettingsAction(it, serverLabel, itemIcon) }

  open fun createStopOrRestartAction(): AnAction? = null
}
