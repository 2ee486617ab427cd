package com.intellij.javascript.testing

import com.intellij.execution.actions.RunConfigurationProducer
import com.intellij.javascript.testing.runConfiguration.JsTestRunConfigurationProducer
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service

/** Finds the registered test run-configuration producers whose test framework the tests of a file are written for. */
@Service
class JSTestRunnerManager {
  /**
   * Keeps only producers whose detector is set and finds tests in the file. A null detector leaves
   * the producer out.
   */
  fun findProducers(file: JSFile): List<JsTestRunConfigurationProducer<*>> =
    RunConfigurationProducer.getProducers(file.project).filterIsInstance<JsTestRunConfigurationProducer<*>>()
      .filter { it.testFrameworkDetector?.hasTestsInFile(file) == true }

  companion object {
    @JvmStatic
    fun getInstance(): JSTestRunnerManager = service()
  }
}
