/*
 * Restarts the TypeScript services asynchronously when the poly context may have changed, but only
 * if the project's service is enabled and the test-only suppression flag is off.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil
import com.intellij.lang.typescript.lsp.restartTypeScriptServicesAsync
import com.intellij.openapi.project.Project
import com.intellij.polySymbols.context.PolyContextChangeListener

internal class TypeScriptServicePolyContextChangeListener(private val project: Project) : PolyContextChangeListener {
  override fun contextMayHaveChanged() {
    if (TypeScriptLanguageServiceUtil.isServiceEnabled(project) &&
        !preventTypeScriptServiceRestartOnContextChange) {
      restartTypeScriptServicesAsync(project)
    }
  }
}
