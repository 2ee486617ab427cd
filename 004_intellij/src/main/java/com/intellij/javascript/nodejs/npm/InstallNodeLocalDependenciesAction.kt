/*
 * update offers the action only for a package.json in context, and actionPerformed passes that
 * file on. For each file, runAndShowConsole resolves the interpreter and package manager, builds
 * the command, and opens a console tab before starting output notification.
 */
package com.intellij.javascript.nodejs.npm

import com.intellij.execution.ExecutionException
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.filters.TextConsoleBuilderFactory
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.execution.ui.RunContentManager
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.javascript.nodejs.execution.NodeTargetRunOptions
import com.intellij.javascript.nodejs.interpreter.NodeInterpreterUtil
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.lang.javascript.buildTools.npm.PackageJsonCommonUtil
import com.intellij.lang.javascript.buildTools.npm.rc.NpmCommand
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * Installs the dependencies of a package.json: the project's package manager runs its install command in the
 * package.json's folder, its output in a run tab.
 */
class InstallNodeLocalDependenciesAction : DumbAwareAction() {
  /**
   * Runs update on a background thread rather than the EDT.
   */
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) {
    // Hidden, not just disabled, without a project or when the context file is missing or isn't a
    // package.json; == true turns a null result into false.
    e.presentation.isEnabledAndVisible = e.project != null && e.getData(CommonDataKeys.VIRTUAL_FILE)?.let { PackageJsonCommonUtil.isPackageJsonFile(it) } == true
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    runAndShowConsole(project, e.getData(CommonDataKeys.VIRTUAL_FILE) ?: return)
  }

  companion object {
    @JvmStatic
    fun runAndShowConsole(project: Project, packageJson: VirtualFile) = runAndShowConsole(project, listOf(packageJson))

    /** Starts an install for each package.json; one that can't start is told in a notification and the others still run. */
    @JvmStatic
    fun runAndShowConsole(project: Project, packageJsonFiles: Collection<VirtualFile>) {
      // The interpreter and package manager are looked up again for each file inside the try, so a
      // broken setup gives one notification per file.
      for (packageJson in packageJsonFiles) {
        try {
          val interpreter = NodeJsInterpreterManager.getInstance(project).interpreter
          // A validation message becomes an ExecutionException, so it ends in the catch below
          // instead of leaving the loop.
          NodeInterpreterUtil.validateAndGetErrorMessage(interpreter)?.let { throw ExecutionException(it) }
          val pkg = NpmManager.getInstance(project).getPackageOrThrow(interpreter)
          val targetRun = NodeTargetRun(interpreter!!, project, null, NodeTargetRunOptions.of(false))
          // Runs in the package.json's parent folder, with no arguments after the install command.
          NpmUtil.configureNpmCommand(targetRun, pkg, packageJson.parent.toNioPath(), NpmCommand.INSTALL, emptyList())
          NpmUtil.prepareImplicitPackageManagerRun(targetRun, pkg)
          val processHandler = targetRun.startProcess()
          val console = TextConsoleBuilderFactory.getInstance().createBuilder(project).console
          // Attached before startNotify below so no process output is missed.
          console.attachToProcess(processHandler)
          // The tab is named after the folder, e.g. "install my-app" for
          // /work/my-app/package.json.
          RunContentManager.getInstance(project).showRunContent(DefaultRunExecutor.getRunExecutorInstance(),
            RunContentDescriptor(console, processHandler, console.component, "install ${packageJson.parent.name}"))
          processHandler.startNotify()
        }
        catch (e: ExecutionException) {
          // The title holds the file's path; the content is the exception message, or empty text
          // when there is none.
          NotificationGroupManager.getInstance().getNotificationGroup("Dependencies from package.json")
            .createNotification("Cannot install the dependencies of ${packageJson.path}", e.message.orEmpty(), NotificationType.ERROR)
            .notify(project)
        }
      }
    }
  }
}
