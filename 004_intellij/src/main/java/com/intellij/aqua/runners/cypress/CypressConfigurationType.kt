/*
 * Registers Cypress as a JavaScript test runner configuration type whose template configurations
 * are named "Cypress". getInstance looks up the registered instance of this class rather than
 * making a new one.
 */
package com.intellij.aqua.runners.cypress

import com.intellij.aqua.runners.js.core.JsTestRunnerConfigurationType
import com.intellij.execution.configurations.ConfigurationTypeUtil
import com.intellij.icons.AllIcons
import com.intellij.openapi.project.Project

class CypressConfigurationType : JsTestRunnerConfigurationType<CypressRunSettings>(
  "JavaScriptTestRunnerCypress", "Cypress", AllIcons.RunConfigurations.TestState.Run
) {
  override fun createTemplateConfiguration(project: Project): CypressRunConfiguration = CypressRunConfiguration(project, this, "Cypress")

  companion object {
    @JvmStatic
    fun getInstance(): CypressConfigurationType = ConfigurationTypeUtil.findConfigurationType(CypressConfigurationType::class.java)
  }
}
