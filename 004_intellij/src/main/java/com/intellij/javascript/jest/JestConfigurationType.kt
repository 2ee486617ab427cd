/*
 * Declares the Jest run configuration type, which is dumb-aware so it stays usable while indexes
 * are built; every new Jest configuration starts from the template that
 * createTemplateConfiguration returns.
 */
package com.intellij.javascript.jest

import com.intellij.execution.configurations.ConfigurationTypeUtil
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.configurations.SimpleConfigurationType
import com.intellij.icons.AllIcons
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NotNullLazyValue

class JestConfigurationType : SimpleConfigurationType(
  "JavaScriptTestRunnerJest", "Jest", null, NotNullLazyValue.createValue { AllIcons.RunConfigurations.TestState.Run }
), DumbAware {
  override fun createTemplateConfiguration(project: Project): RunConfiguration = JestRunConfiguration(project, this, "Jest")

  companion object {
    // Looks up the instance the platform registered rather than making a new one, so callers share
    // that single type.
    @JvmStatic
    fun getInstance(): JestConfigurationType = ConfigurationTypeUtil.findConfigurationType(JestConfigurationType::class.java)
  }
}
