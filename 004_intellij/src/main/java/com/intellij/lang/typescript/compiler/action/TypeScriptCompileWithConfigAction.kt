/*
 * An action that compiles the project of one tsconfig through the TypeScript server. Both update
 * and actionPerformed take the config from getConfigFile, and update also requires that the
 * settings use the service and that canUseOnlyConfigs holds. A subclass can override those two
 * open members to choose another config or condition.
 */
package com.intellij.lang.typescript.compiler.action

import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServerServiceImpl
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * Compiles the project of a tsconfig through the TypeScript server: by default the config that
 * governs the selected file, while the settings compile through configs.
 */
open class TypeScriptCompileWithConfigAction : AnAction() {
  override fun update(e: AnActionEvent) {
    val project = e.project
    val settings = project?.let { TypeScriptCompilerSettings.getSettings(it) }
    // settings is null only when project is null; the extra check lets the compiler smart-cast
    // settings for canUseOnlyConfigs.
    e.presentation.isEnabled = project != null && settings != null && settings.useService &&
                               canUseOnlyConfigs(project, settings) && getConfigFile(e.dataContext) != null
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val config = getConfigFile(e.dataContext) ?: return
    project.service<TypeScriptServerServiceImpl>().compileProject(config)
  }

  protected open fun canUseOnlyConfigs(project: Project, settings: TypeScriptCompilerSettings): Boolean = settings.state.useConfig

  protected open fun getConfigFile(context: DataContext?): VirtualFile? {
    if (context == null) return null
    val project = CommonDataKeys.PROJECT.getData(context) ?: return null
    val file = CommonDataKeys.VIRTUAL_FILE.getData(context) ?: return null
    // Null when the context has no project or file, or when getConfigForFile finds no config for
    // the file.
    return TypeScriptConfigUtil.getConfigForFile(project, file)?.configFile
  }
}
