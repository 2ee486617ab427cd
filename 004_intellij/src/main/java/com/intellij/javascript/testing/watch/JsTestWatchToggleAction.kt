/*
 * Adds a toggle to a JavaScript test run's UI that switches a watch flag on or off for the run
 * configuration being shown. The flag is kept by whichever JsTestWatchProvider extension first
 * matches the configuration's class, wrapped in a private Context that keeps the configuration and
 * provider under one type parameter. update hides the action when no provider matches. Turning the
 * flag on restarts the run, and turning it off stops a live process once its current test run
 * finishes.
 */
package com.intellij.javascript.testing.watch

import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.process.ProcessAdapter
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.runners.ExecutionUtil
import com.intellij.execution.testframework.sm.runner.SMTRunnerEventsAdapter
import com.intellij.execution.testframework.sm.runner.SMTRunnerEventsListener
import com.intellij.execution.testframework.sm.runner.SMTestProxy
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ExecutionDataKeys
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.actionSystem.ToggleAction
import com.intellij.openapi.project.DumbAware
import com.intellij.util.ObjectUtils
import icons.JavaScriptLanguageIcons

class JsTestWatchToggleAction : ToggleAction(
  JavaScriptBundle.messagePointer("js.testing.autoWatch.action.name"), JavaScriptLanguageIcons.Testing.TestRunnerWatch), DumbAware {
  /**
   * update reads only data-context values, so it runs off the UI thread.
   */
  override fun getActionUpdateThread() = ActionUpdateThread.BGT

  override fun isSelected(e: AnActionEvent): Boolean {
    val context = requireContext(e)
    return context.isWatchEnabled

  }

  override fun setSelected(e: AnActionEvent, state: Boolean) {
    val context = requireContext(e)
    context.setWatchedEnabled(state)
    if (state) {
      // If the environment, descriptor or handler is missing, the flag is already saved but no
      // restart happens.
      val environment = e.getData(ExecutionDataKeys.EXECUTION_ENVIRONMENT) ?: return
      val descriptor = e.getData(LangDataKeys.RUN_CONTENT_DESCRIPTOR) ?: return
      val processHandler = descriptor.processHandler ?: return
      // A process that has already ended will not fire a termination event, so restart right away.
      if (processHandler.isProcessTerminated) {
        ExecutionUtil.restart(environment)
        return
      }
      // restart the run once the current process has finished
      processHandler.addProcessListener(object : ProcessAdapter() {
        override fun processTerminated(event: ProcessEvent) {
          ExecutionUtil.restart(environment)
        }
      })
    }
    else {
      val descriptor = e.getData(LangDataKeys.RUN_CONTENT_DESCRIPTOR)
      val processHandler = descriptor?.processHandler
      val project = e.project
      // With no live process or no project, only the stored flag changes.
      if (processHandler != null && !processHandler.isProcessTerminated && project != null) {
        // stop the watching process after the current test run completes
        project.messageBus.connect(descriptor).subscribe(SMTRunnerEventsListener.TEST_STATUS, object : SMTRunnerEventsAdapter() {
          override fun onTestingFinished(testsRoot: SMTestProxy.SMRootTestProxy) {
            // TEST_STATUS events arrive for every test run in the project, so only the run driven
            // by this descriptor's handler is stopped.
            if (testsRoot.handler == processHandler) {
              processHandler.destroyProcess()
            }
          }
        })
      }
    }
  }

  /**
   * Hiding the action when no provider matches keeps isSelected and setSelected from reaching
   * requireContext with no context.
   */
  override fun update(e: AnActionEvent) {
    val context = getContext(e)
    if (context == null) {
      e.presentation.setEnabledAndVisible(false)
    }
    else {
      super.update(e)
    }
  }

  private fun requireContext(e: AnActionEvent): Context<*> {
    return getContext(e) ?: throw IllegalStateException("No provider found")
  }

  private fun getContext(e: AnActionEvent): Context<*>? {
    val executionEnvironment = e.getData(ExecutionDataKeys.EXECUTION_ENVIRONMENT)
    // A run profile that is not a RunConfiguration means there is no context.
    val runConfiguration = executionEnvironment?.runProfile?.let { it as? RunConfiguration } ?: return null
    // Providers are tried in extension order, and the first non-null Context is used.
    return JsTestWatchProvider.EP_NAME.computeSafeIfAny { provider -> createIfMatched(runConfiguration, provider) }
  }

  private fun <T : RunConfiguration> createIfMatched(runConfiguration: RunConfiguration, provider: JsTestWatchProvider<T>): Context<T>? {
    // tryCast yields null unless the configuration is an instance of the provider's class, so that
    // provider is skipped.
    return ObjectUtils.tryCast(runConfiguration, provider.runConfigurationClass)
      ?.let { Context(it, provider) }
  }

  private class Context<T : RunConfiguration>(private val runConfiguration: T, private val provider: JsTestWatchProvider<T>) {
    val isWatchEnabled : Boolean
      get() = provider.isWatchEnabled(runConfiguration)

    fun setWatchedEnabled(enabled: Boolean) {
      provider.setWatchEnabled(runConfiguration, enabled)
    }

  }


}
