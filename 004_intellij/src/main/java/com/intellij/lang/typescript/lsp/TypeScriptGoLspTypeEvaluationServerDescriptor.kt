package com.intellij.lang.typescript.lsp

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.project.Project
import com.intellij.platform.lsp.api.LspServerDescriptor
import com.intellij.platform.lsp.api.customization.LspCompletionCustomizer
import com.intellij.platform.lsp.api.customization.LspCustomization

/** The typescript-go binary that evaluates types; empty when none is set. */
internal val executablePath: String get() = TypeScriptGoTypeEvaluationBinaryProvider.getBinPath()

/**
 * Starts the typescript-go LSP server of [executablePath] in the project's folder, for [TypeScriptGoTypeEvaluationLspService].
 */
class TypeScriptGoLspTypeEvaluationServerDescriptor(project: Project) :
  LspServerDescriptor(project, JavaScriptBundle.message("typescript.go.type.evaluation.name")) {

  // Completion goes through the shared TypeScript LSP completion support.
  override val lspCustomization: LspCustomization = object : LspCustomization() {
    override val completionCustomizer: LspCompletionCustomizer = BaseLspTypeScriptServiceCompletionSupport()
  }

  // The server runs with the project's base path as its working folder. Its binary is whatever
  // path executablePath gives at start time.
  override fun createCommandLine(): GeneralCommandLine = GeneralCommandLine(getTsGoCommandLine(executablePath)).withWorkDirectory(project.basePath)
}
