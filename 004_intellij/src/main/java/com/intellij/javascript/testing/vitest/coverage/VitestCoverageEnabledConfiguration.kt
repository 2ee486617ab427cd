/*
 * Binds a run configuration's coverage settings to the registered VitestCoverageRunner, looked up
 * by its class, so these runs use that runner.
 */
package com.intellij.javascript.testing.vitest.coverage

import com.intellij.coverage.CoverageRunner
import com.intellij.execution.configurations.RunConfigurationBase
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration

internal class VitestCoverageEnabledConfiguration(configuration: RunConfigurationBase<*>)
  : CoverageEnabledConfiguration(configuration, CoverageRunner.getInstance(VitestCoverageRunner::class.java))
