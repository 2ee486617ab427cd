package com.intellij.lang.typescript.lsp

import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.openapi.project.Project
import org.eclipse.lsp4j.Diagnostic
import org.eclipse.lsp4j.DiagnosticSeverity

/**
 * Decides whether a diagnostic counts as an enabled problem; the settings flag is read once at
 * construction, so later setting changes are not seen by this instance.
 */
open class LspAnnotationErrorFilter(project: Project) {
  private val showSuggestions = TypeScriptCompilerSettings.getSettings(project).showSuggestions

  /**
   * Hints are reported only when suggestions are enabled in the compiler settings.
   */
  open fun isProblemEnabled(diagnostic: Diagnostic): Boolean {
    return diagnostic.severity != DiagnosticSeverity.Hint || showSuggestions
  }
}
