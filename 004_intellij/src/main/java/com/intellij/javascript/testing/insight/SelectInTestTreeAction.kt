/*
 * An action that finds the result of one JavaScript test in an open run tab and selects it in that
 * tab's test tree. update enables the action only when processTestProxies finds a matching leaf
 * proxy in a run whose configuration came from one of the given factories. selectTest repeats that
 * search, then activates the tool window, selects the tab, focuses the console and tree, and
 * selects the proxy, with each step chained on the previous one finishing. Still-running
 * descriptors are searched before finished ones, and only the first match is used.
 */
package com.intellij.javascript.testing.insight

import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.testframework.sm.runner.SMTestProxy
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.execution.ui.RunContentManager
import com.intellij.execution.ui.RunnerLayoutUi
import com.intellij.ide.DataManager
import com.intellij.javascript.testing.runConfiguration.JSTestLocation
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ExecutionDataKeys
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.IdeFocusManager
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.ui.content.Content
import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.Predicate

/**
 * The action title is built from the last entry of location.testNames.
 */
class SelectInTestTreeAction(
  private val location: JSTestLocation,
  private val configurationFactories: Set<ConfigurationFactory>,
) : DumbAwareAction(JavaScriptBundle.message("testing.select.in.test.tree.name",
                                             location.testNames.lastOrNull() ?: "")) {

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    @Suppress("UnstableApiUsage")
    selectTest(project)
  }

  /**
   * A proxy matches when its URL equals either form of the location URL, with or without the file
   * path. Proxies without a URL never match.
   */
  private val testFilter: Predicate<SMTestProxy> get() = Predicate {
    val locationUrl = it.locationUrl
    locationUrl != null && (locationUrl == location.toLocationUrlWithoutFilePath() || locationUrl == location.toLocationUrl())
  }

  /**
   * update runs on the EDT because isEnabled walks run content descriptors and their Swing
   * components.
   */
  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.EDT
  }

  override fun update(e: AnActionEvent) {
    e.presentation.isEnabledAndVisible = isEnabled(e)
    if (e.presentation.isEnabled) {
      // The icon comes from the first factory in the set's iteration order. With an empty set, the
      // presentation keeps its current icon.
      configurationFactories.firstOrNull()?.let {
        e.presentation.icon = it.icon
      }
    }
  }

  private fun isEnabled(e: AnActionEvent): Boolean {
    val project = e.project ?: return false
    // The AtomicBoolean serves as a flag the callback can set. processTestProxies calls the
    // callback at most once.
    val found = AtomicBoolean(false)
    processTestProxies(project, configurationFactories, testFilter) { _, _, _, _ -> found.set(true) }
    return found.get()
  }

  fun selectTest(project: Project) {
    processTestProxies(project, configurationFactories, testFilter) { testProxy, descriptor, environment, consoleView ->
      val toolWindow = ToolWindowManager.getInstance(project).getToolWindow(environment.executor.toolWindowId)
      // Each step waits for the previous one to complete, so the proxy is selected only once its
      // tab, content and tree are shown and focused. With no attached content, no layout UI or no
      // console content, the chain stops without selecting anything.
      toolWindow?.activate(fun() {
        val content = descriptor.attachedContent ?: return
        toolWindow.contentManager.setSelectedContentCB(content, true, true).doWhenDone {
          val ui = descriptor.runnerLayoutUi ?: return@doWhenDone
          val consoleContent = findTestConsoleContent(ui, consoleView)
          if (consoleContent != null) {
            ui.selectAndFocus(consoleContent, true, true).doWhenDone {
              val treeView = consoleView.resultsViewer.treeView!!
              IdeFocusManager.getInstance(project).requestFocusInProject(treeView, project).doWhenDone {
                consoleView.resultsViewer.selectAndNotify(testProxy)
              }
            }
          }
        }
      })
    }
  }

  companion object {
    private fun processTestProxies(project: Project,
                                   configurationFactories: Set<ConfigurationFactory>,
                                   testAcceptor: Predicate<SMTestProxy>,
                                   process: (SMTestProxy, RunContentDescriptor, ExecutionEnvironment, SMTRunnerConsoleView) -> Unit) {
      // Descriptors are skipped when they have no environment, their profile is not a
      // RunConfiguration, their factory is not in the set, their console is not an SM console, or
      // they have no matching proxy. The break stops the search at the first one processed.
      for (descriptor in getSortedDescriptors(project)) {
        val environment = getExecutionEnvironment(descriptor) ?: continue
        val configuration = environment.runProfile as? RunConfiguration ?: continue
        if (configurationFactories.contains(configuration.factory)) {
          val view = descriptor.executionConsole as? SMTRunnerConsoleView ?: continue
          val testsRootNode = view.resultsViewer.testsRootNode
          val testProxy = findTestProxy(testsRootNode, testAcceptor) ?: continue
          process(testProxy, descriptor, environment, view)
          break
        }
      }
    }

    private fun getSortedDescriptors(project: Project): List<RunContentDescriptor> {
      // descriptors of still running processes come first
      return RunContentManager.getInstance(project).allDescriptors.sortedWith { d1, d2 ->
        val d1Terminated = d1.processHandler?.isProcessTerminated ?: true
        val d2Terminated = d2.processHandler?.isProcessTerminated ?: true
        // For a running d1 and a terminated d2 this yields -1, so the running one sorts first.
        // Equal states yield 0, and sortedWith is stable, so the manager's order is kept within
        // each group.
        when {
          d1Terminated == d2Terminated -> 0
          d2Terminated -> -1
          else -> 1
        }
      }
    }

    private fun findTestConsoleContent(ui: RunnerLayoutUi, consoleView: SMTRunnerConsoleView): Content? {
      // The tab holding the test tree is the content whose component is the console view's own
      // component.
      return ui.contents.firstOrNull { it.component == consoleView.component }
    }

    private fun getExecutionEnvironment(descriptor: RunContentDescriptor): ExecutionEnvironment? {
      val component = descriptor.component ?: return null
      // The environment is read from the data context of the descriptor's component, so a
      // descriptor without a component yields null.
      val dataContext = DataManager.getInstance().getDataContext(component)
      return ExecutionDataKeys.EXECUTION_ENVIRONMENT.getData(dataContext)
    }

    private fun findTestProxy(root: SMTestProxy.SMRootTestProxy, testAcceptor: Predicate<SMTestProxy>): SMTestProxy? {
      // Only leaf proxies count, and the first one in allTests order is returned.
      return root.allTests.firstOrNull { it.isLeaf && testAcceptor.test(it) }
    }

  }
}
