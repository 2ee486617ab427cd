/*
 * Opens a web page for learning the IDE, or focuses it if it is already open. On invocation it
 * searches the open editors for a web preview whose file name equals the localized action text. If
 * one is found, that preview is brought forward; otherwise LearnWebstormInitializer opens the
 * page. On the main toolbar the action appears only for new users; in every other place it is
 * always shown.
 */
package com.intellij.lang.javascript.projectTemplates

import com.intellij.ide.browsers.actions.WebPreviewFileEditor
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.InitialConfigImportState
import com.intellij.openapi.fileEditor.FileEditorManager

private class LearnWebstormAction : AnAction() {
  override fun update(e: AnActionEvent) {
    if (e.place == ActionPlaces.MAIN_TOOLBAR) {
      e.presentation.setEnabledAndVisible(InitialConfigImportState.isNewUser())
    }
    else {
      e.presentation.setEnabledAndVisible(true)
    }
  }

  override fun getActionUpdateThread(): ActionUpdateThread {
    // update runs on a background thread.
    return ActionUpdateThread.BGT
  }

  override fun actionPerformed(e: AnActionEvent) {
    // Without a project in the event there is no editor manager to search, so the action does
    // nothing.
    val project = e.project ?: return
    val fileEditorManager = FileEditorManager.getInstance(project)
    val openedWebPreviewFiles = fileEditorManager.allEditors
      .filterIsInstance<WebPreviewFileEditor>()
      .map { it.file }
    val learnWebStormFileName = JavaScriptBundle.message("action.LearnWebstormAction.text")
    // A preview counts as the learning page only when its file name matches exactly.
    val webPreviewFile = openedWebPreviewFiles.filter { it.name == learnWebStormFileName }
    if (webPreviewFile.isNotEmpty()) {
      fileEditorManager.openFile(webPreviewFile.first())!!
    } else
      LearnWebstormInitializer.openPage(project)
  }
}
