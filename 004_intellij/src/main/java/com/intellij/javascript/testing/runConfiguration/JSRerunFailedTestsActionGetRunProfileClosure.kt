/*
 * Run profile for rerunning failed tests that wraps a Node target run configuration and returns
 * the state it was built with, whatever executor and environment are passed. The rerun therefore
 * uses that AbstractJSTestRunProfileState and its failed-test list. The constructor cast throws
 * ClassCastException if the configuration isn't a RunConfigurationBase.
 */
package com.intellij.javascript.testing.runConfiguration

import com.intellij.execution.Executor
import com.intellij.execution.configurations.RunConfigurationBase
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.testframework.actions.AbstractRerunFailedTestsAction
import com.intellij.javascript.nodejs.execution.AbstractNodeTargetRunProfile

class JSRerunFailedTestsActionGetRunProfileClosure internal constructor(configuration: AbstractNodeTargetRunProfile,
                                                                        private val runProfileState: AbstractJSTestRunProfileState)
  : AbstractRerunFailedTestsAction.MyRunProfile(configuration as RunConfigurationBase<*>) {

  override fun getState(executor: Executor, environment: ExecutionEnvironment): RunProfileState = runProfileState

}
