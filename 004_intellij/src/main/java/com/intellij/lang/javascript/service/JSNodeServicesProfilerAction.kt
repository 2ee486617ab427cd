/*
 * Toggles a per-project profiler flag for Node-based services. The toggle is offered only once a
 * TypeScript service exists. Its state is read from a project user-data key. Changing it restarts
 * the services and code analysis so they pick up the new setting, and turning it off also
 * refreshes the project directory.
 */
package com.intellij.lang.javascript.service

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.typescript.compiler.TypeScriptServiceHolder
import com.intellij.lang.typescript.compiler.TypeScriptServiceRestarter
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ToggleAction
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.vfs.VfsUtil

internal class JSNodeServicesProfilerAction : ToggleAction() {

  override fun isSelected(e: AnActionEvent): Boolean = isNodeServicesProfilerEnabled(e.project)

  override fun update(e: AnActionEvent) {
    val project = e.project ?: return
    val presentation = e.presentation

    presentation.isEnabledAndVisible = TypeScriptServiceHolder.hasAnyCreatedServices(project)
    presentation.text = JavaScriptBundle.message(
      if (isNodeServicesProfilerEnabled(project)) "js.node.services.profiler.disable"
      else "js.node.services.profiler.enable")

    super.update(e)
  }

  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun setSelected(e: AnActionEvent, state: Boolean) {
    val project = e.project ?: return
    // Storing null rather than false removes the key, which reads back as disabled.
    project.putUserData(nodeServicesProfilerPropertyName, if (state) true else null)
    TypeScriptServiceRestarter.restartServices(project)
    DaemonCodeAnalyzer.getInstance(project).restart(this)
    // The refresh runs only when the profiler is being turned off.
    if (!state) {
      ProjectUtil.guessProjectDir(project)?.let {
        VfsUtil.markDirtyAndRefresh(true, false, false, it)
      }
    }
  }

}
