/*
 * Opens the project's TypeScript tool window and shows its structure view, calling init() first;
 * it does nothing without a project or when the project is closed.
 */
package com.intellij.lang.typescript.compiler.action

import com.intellij.lang.typescript.compiler.TypeScriptToolWindowProvider
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

class TypeScriptShowStructureAction : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    if(!project.isOpen) return

    TypeScriptToolWindowProvider.getToolWindow(project).apply {
      init()
      showStructure()
    }
  }

}
