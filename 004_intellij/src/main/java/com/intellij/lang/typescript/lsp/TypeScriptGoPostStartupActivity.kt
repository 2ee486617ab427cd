/*
 * When a project opens, downloads the embedded TypeScript Go build if the project is set to use
 * it.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

class TypeScriptGoPostStartupActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    if (TypeScriptGoEmbeddedService.get().isUseEmbeddedTsGo(project)) {
      TypeScriptGoEmbeddedService.get().downloadEmbeddedTSGo(project)
    }
  }
}
