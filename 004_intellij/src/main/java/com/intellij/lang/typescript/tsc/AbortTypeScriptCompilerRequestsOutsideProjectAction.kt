/*
 * Toggle action that starts or stops tracking in the project's TypeScriptCompilerRequestAborter
 * service and shows whether tracking has started.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ToggleAction
import com.intellij.openapi.components.service

class AbortTypeScriptCompilerRequestsOutsideProjectAction : ToggleAction() {
  override fun getActionUpdateThread(): ActionUpdateThread {
    // Update checks run on a background thread.
    return ActionUpdateThread.BGT
  }

  override fun isSelected(e: AnActionEvent): Boolean {
    // Without a project the toggle shows as unselected, and setSelected does nothing.
    val project = e.project ?: return false
    return project.service<TypeScriptCompilerRequestAborter>().isTrackingStarted()
  }

  override fun setSelected(e: AnActionEvent, state: Boolean) {
    val project = e.project ?: return
    if (state) {
      project.service<TypeScriptCompilerRequestAborter>().startTracking()
    }
    else {
      project.service<TypeScriptCompilerRequestAborter>().stopTracking()
    }
  }
}
