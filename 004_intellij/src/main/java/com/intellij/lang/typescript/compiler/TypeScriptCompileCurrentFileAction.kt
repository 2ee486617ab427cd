/*
 * Adds an editor action that asks the project's TypeScript server service to compile the file in
 * the action's data context. update turns the action on only when there is a project and a file,
 * the service setting is on, and the file is accepted as TypeScript. actionPerformed reads the
 * same data again.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServerServiceImpl
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * Compiles the selected TypeScript file through the TypeScript server of its project, the current
 * documents given to the server first.
 */
class TypeScriptCompileCurrentFileAction : AnAction(JavaScriptBundle.messagePointer("typescript.compiler.action.compile.current.file")) {
  override fun update(e: AnActionEvent) {
    val project = e.project
    val file = e.getData(CommonDataKeys.VIRTUAL_FILE)
    // For example, with useService off, the action stays disabled even on a .ts file.
    e.presentation.isEnabled = project != null && file != null && TypeScriptCompilerSettings.getSettings(project).useService &&
                               TypeScriptLanguageServiceUtil.ACCEPTABLE_TS_FILE.value(file)
  }

  override fun actionPerformed(e: AnActionEvent) {
    // The data can be gone by the time the action runs, so it returns quietly instead of failing.
    val project = e.project ?: return
    val file = e.getData(CommonDataKeys.VIRTUAL_FILE) ?: return
    project.service<TypeScriptServerServiceImpl>().compileFile(file, true)
  }

  /**
   * JvmStatic lets Java callers call getPresentablePath on the class itself.
   */
  companion object {
    /**
     * [file]'s path relative to the project folder, else its whole path.
     */
    @JvmStatic
    fun getPresentablePath(project: Project, file: VirtualFile): String =
      TypeScriptLanguageServiceUtil.getRelativePath(project, file.path) ?: file.path
  }
}
