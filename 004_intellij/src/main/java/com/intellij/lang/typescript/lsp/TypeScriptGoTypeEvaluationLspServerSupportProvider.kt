/*
 * Connects the tsgo type-evaluation language server to the LSP platform and builds its
 * status-widget entry. When a file is opened, the server is started only if the project's compiler
 * settings take types from the server, executablePath is non-empty and the file passes
 * isTsGoSupports. The widget's main action opens the TypeScript settings page, and its
 * stop/restart action restarts TypeScriptGoTypeEvaluationLspService.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.compiler.languageService.TypeScriptRestartLanguageServiceWidgetAction
import com.intellij.lang.typescript.compiler.ui.TypeScriptConfigurable
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lang.lsWidget.OpenSettingsAction
import com.intellij.platform.lsp.api.LspServer
import com.intellij.platform.lsp.api.LspServerSupportProvider
import com.intellij.platform.lsp.api.lsWidget.LspServerWidgetItem
import icons.JavaScriptLanguageIcons

class TypeScriptGoTypeEvaluationLspServerSupportProvider : LspServerSupportProvider {
  override fun fileOpened(
    project: Project,
    file: VirtualFile,
    serverStarter: LspServerSupportProvider.LspServerStarter,
  ) {
    // If any condition fails, opening the file does nothing, and a server that is already running
    // is not stopped.
    if (TypeScriptCompilerSettings.getSettings(project).useTypesFromServer
        && executablePath.isNotEmpty()
        && isTsGoSupports(file)) {
      serverStarter.ensureServerStarted(TypeScriptGoLspTypeEvaluationServerDescriptor(project))
    }
  }

  override fun createLspServerWidgetItem(
    lspServer: LspServer,
    currentFile: VirtualFile?,
  ): LspServerWidgetItem {
    // The item and its main action share the service-based type engine icon and
    // TypeScriptConfigurable, so clicking the widget opens that same settings page.
    return object : LspServerWidgetItem(lspServer, currentFile, JavaScriptLanguageIcons.Typescript.TypeScriptServiceBasedTypeEngine, TypeScriptConfigurable::class.java) {
      override fun createWidgetMainAction(): AnAction {
        return OpenSettingsAction(TypeScriptConfigurable::class.java, serverLabel, JavaScriptLanguageIcons.Typescript.TypeScriptServiceBasedTypeEngine)
      }

      override fun createStopOrRestartAction(): AnAction {
        return TypeScriptRestartLanguageServiceWidgetAction(JavaScriptBundle.message("typescript.go.type.evaluation.name"), TypeScriptGoTypeEvaluationLspService::class.java)
      }
    }
  }
}
