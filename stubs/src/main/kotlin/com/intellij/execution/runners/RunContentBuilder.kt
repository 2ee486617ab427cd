// Stand-in for the host platform: shows a started run; with no tool window, its process is started and described
// with its console.
package com.intellij.execution.runners

import com.intellij.execution.DefaultExecutionResult
import com.intellij.execution.ExecutionResult
import com.intellij.execution.ui.RunContentDescriptor

fun showRunContent(executionResult: ExecutionResult?, environment: ExecutionEnvironment): RunContentDescriptor? {
  val handler = executionResult?.processHandler ?: return null
  handler.startNotify()
  return RunContentDescriptor((executionResult as? DefaultExecutionResult)?.executionConsole, handler, null, environment.runProfile.name)
}
