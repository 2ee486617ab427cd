/*
 * Provides an action that is enabled only when the project contains files named in
 * `CYPRESS_CONFIG_FILE_NAMES`, and that calls `runCypressOpen` with a directory holding one of
 * them. Both `update` and `actionPerformed` read one cached list of those files. The list is
 * recomputed when the JavaScript PSI modification count changes. If only one directory results, it
 * runs at once; otherwise a popup lets the user pick a directory.
 */
package com.intellij.aqua.runners.cypress.actions

import com.intellij.aqua.runners.cypress.AquaRunnersCypressBundle
import com.intellij.aqua.runners.cypress.CYPRESS_CONFIG_FILE_NAMES
import com.intellij.lang.javascript.JavascriptLanguage
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.ui.popup.util.PopupUtil
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.FilenameIndex
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.util.PlatformUtils
import java.awt.event.KeyEvent

class CypressOpenAction : AnAction() {

  /**
   * Update runs on a background thread, where the filename index lookup in `update` is allowed.
   */
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  /**
   * Searches the project scope for each config file name and joins all the matches into one list,
   * cached per project.
   */
  private fun configFilesInCurrentProject(project: Project): List<VirtualFile> = CachedValuesManager.getManager(project).getCachedValue(project) {
    val configFiles = CYPRESS_CONFIG_FILE_NAMES.flatMap {
      FilenameIndex.getVirtualFilesByName(it, GlobalSearchScope.projectScope(project))
    }
    CachedValueProvider.Result.create(configFiles, PsiModificationTracker.getInstance(project).forLanguage(JavascriptLanguage.INSTANCE))
  }

  override fun update(e: AnActionEvent) {
    val isEnabled = e.project?.let {
      configFilesInCurrentProject(it).isNotEmpty()
    } ?: false
    e.presentation.isEnabled = isEnabled
    // On the main toolbar the action is shown only in Aqua; in every other place it is shown
    // whenever it is enabled.
    e.presentation.isVisible = isEnabled && when (e.place) {
      ActionPlaces.MAIN_TOOLBAR -> PlatformUtils.isAqua()
      else -> true
    }
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    // Parent directories are deduplicated, so two config files in one folder give a single entry,
    // and they are sorted so the popup order is alphabetical.
    val absoluteConfigFilesDirs = configFilesInCurrentProject(project).map { it.parent.path }.distinct().sorted()
    if (absoluteConfigFilesDirs.isEmpty()) return
    // A single directory skips the popup entirely.
    absoluteConfigFilesDirs.singleOrNull()?.let { runCypressOpen(e.project ?: return, it); return }

    val group = DefaultActionGroup()
    for (absolutePath in absoluteConfigFilesDirs) {
      // The label shortens the path relative to the user's home directory, while the action still
      // passes the absolute path.
      group.add(object : AnAction(FileUtil.getLocationRelativeToUserHome(absolutePath, false)) {
        override fun actionPerformed(e: AnActionEvent) {
          val project = e.project ?: return
          runCypressOpen(project, absolutePath)
        }
      })
    }
    val popup = JBPopupFactory.getInstance()
      .createActionGroupPopup(AquaRunnersCypressBundle.message("action.cypress.open.dir"),
                              group, e.dataContext, true, null, -1)
    // A keyboard invocation has no button to anchor to, so the popup is centered in the current
    // window.
    if (e.inputEvent is KeyEvent) {
      popup.showCenteredInCurrentWindow(e.project ?: return)
    }
    else {
      PopupUtil.showForActionButtonEvent(popup, e)
    }
  }
}
