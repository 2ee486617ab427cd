/*
 * An action that asks the project's TypeScript server to compile every root tsconfig of the
 * project, one request per config. It is enabled only when the settings use the service and at
 * least one root config exists.
 */
package com.intellij.lang.typescript.compiler.action

import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServerServiceImpl
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.components.service
import javax.swing.Icon

/**
 * Compiles the project of every root tsconfig of the project through the TypeScript server.
 */
class TypeScriptCompileAllAction(text: String, description: String?, icon: Icon?) : AnAction(text, description, icon) {
  override fun update(e: AnActionEvent) {
    val project = e.project
    e.presentation.isEnabled = project != null && TypeScriptCompilerSettings.getSettings(project).useService &&
                               TypeScriptConfigUtil.getRootConfigFiles(project).isNotEmpty()
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val service = project.service<TypeScriptServerServiceImpl>()
    // compileProject only launches a request in the project's coroutine scope, so this loop
    // returns at once and does not wait for any compile to finish.
    for (config in TypeScriptConfigUtil.getRootConfigFiles(project)) {
      service.compileProject(config)
    }
  }
}
