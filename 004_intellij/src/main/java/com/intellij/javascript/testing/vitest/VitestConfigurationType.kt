/*
 * Registers the Vitest run configuration type with a fixed id, display name and an icon that is
 * loaded lazily. Its template is a VitestRunConfiguration named "Vitest". It is marked DumbAware,
 * so it is still available while indexing runs.
 */
package com.intellij.javascript.testing.vitest

import com.intellij.execution.configurations.ConfigurationTypeUtil
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.configurations.SimpleConfigurationType
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NotNullLazyValue
import icons.JavaScriptLanguageIcons

class VitestConfigurationType : SimpleConfigurationType(
  "JavaScriptTestRunnerVitest", "Vitest", null,
  NotNullLazyValue.createValue { JavaScriptLanguageIcons.Testing.Vitest.Vitest }
), DumbAware {
  override fun createTemplateConfiguration(project: Project): RunConfiguration = VitestRunConfiguration(project, this, "Vitest")

  companion object {
    // Looks up the instance registered with the platform by its class instead of creating a new
    // one.
    @JvmStatic
    fun getInstance(): VitestConfigurationType = ConfigurationTypeUtil.findConfigurationType(VitestConfigurationType::class.java)
  }
}
