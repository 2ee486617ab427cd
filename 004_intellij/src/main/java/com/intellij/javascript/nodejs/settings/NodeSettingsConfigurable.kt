/*
 * Builds the Node.js settings page from NodeSettingsView and opens settings for callers. If
 * isJavaScriptRuntimeSettingsPageEnabled is true, callers are sent to the JavaScript runtime page
 * instead. showSettingsDialog hands an optional requestor file to the configurable through the
 * dialog's setup callback, which fills the requestor field before createPanel reads it. Both
 * action factories share one helper that runs an optional callback before opening the dialog, and
 * neither passes a requestor.
 */
package com.intellij.javascript.nodejs.settings

import com.intellij.javascript.runtime.settings.JavaScriptRuntimeConfigurable
import com.intellij.javascript.runtime.settings.isJavaScriptRuntimeSettingsPageEnabled
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.options.BoundSearchableConfigurable
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.util.NlsActions
import com.intellij.openapi.vfs.VirtualFile

/**
 * Node.js settings page. When the JavaScript runtime settings page is enabled,
 * [JavaScriptRuntimeConfigurable] is shown instead.
 */
class NodeSettingsConfigurable(private val project: Project,
                               private val inJavaScriptRuntimePage: Boolean = false)
  : BoundSearchableConfigurable("Node.js", ID, ID) {
  /**
   * Stays null unless showSettingsDialog's setup callback sets it before the panel is built.
   */
  private var requestor: VirtualFile? = null

  override fun createPanel(): DialogPanel {
    return NodeSettingsView(project, requestor, inJavaScriptRuntimePage).component
  }

  companion object {
    const val ID: String = "settings.nodejs"

    @JvmStatic
    @JvmOverloads
    fun showSettingsDialog(project: Project, requestor: VirtualFile? = null) {
      // The requestor is not forwarded to the runtime page, so it is dropped in this branch.
      if (isJavaScriptRuntimeSettingsPageEnabled()) {
        ShowSettingsUtil.getInstance().showSettingsDialog(project, JavaScriptRuntimeConfigurable::class.java)
      }
      else {
        ShowSettingsUtil.getInstance().showSettingsDialog(project, NodeSettingsConfigurable::class.java) {
          it.requestor = requestor
        }
      }
    }

    fun createConfigureInterpreterAction(
      project: Project,
      onBeforeDialogShownRunnable: Runnable?
    ): AnAction {
      return createShowSettingsDialogAction(
        project,
        JavaScriptBundle.message("node.js.configure.interpreter", "Node.js"),
        onBeforeDialogShownRunnable
      )
    }

    fun createOpenSettingsAction(
      project: Project,
      onBeforeDialogShownRunnable: Runnable?
    ): AnAction {
      return createShowSettingsDialogAction(
        project,
        JavaScriptBundle.message("node.download.open.settings"),
        onBeforeDialogShownRunnable
      )
    }

    private fun createShowSettingsDialogAction(
      project: Project,
      actionName: @NlsActions.ActionText String,
      onBeforeDialogShownRunnable: Runnable?
    ): AnAction {
      // The runnable runs first, so callers can act before the dialog opens; DumbAwareAction keeps
      // the action usable during indexing.
      return DumbAwareAction.create(actionName) {
        onBeforeDialogShownRunnable?.run()
        showSettingsDialog(project)
      }
    }
  }
}
