package com.intellij.lang.typescript.lsp

import com.intellij.lang.typescript.compiler.ui.TypeScriptServiceRestartService
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/**
 * Restarts the project's TypeScript services later, in the project's scope.
 */
fun restartTypeScriptServicesAsync(project: Project) {
  // Returns without waiting for the services to come back.
  project.service<TypeScriptServiceRestartService>().restartServices(true)
}
