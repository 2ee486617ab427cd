/*
 * Registers the Playwright run configuration type under the id "JavaScriptTestRunnerPlaywright"
 * with the display name NAME. Its template factory builds a PlaywrightRunConfiguration bound to
 * this type and to PlaywrightUtil.PKG_DESCRIPTOR.
 */
package com.intellij.aqua.runners.playwright.js

import com.intellij.aqua.runners.js.core.JsTestRunnerConfigurationType
import com.intellij.execution.configurations.ConfigurationTypeUtil
import com.intellij.icons.AllIcons
import com.intellij.openapi.project.Project

const val NAME: String = "Playwright"

/**
 * The getter looks the registered instance up on every access rather than storing it.
 */
val PLAYWRIGHT_CONFIGURATION_TYPE_INSTANCE: PlaywrightConfigurationType
  get() = ConfigurationTypeUtil.findConfigurationType(PlaywrightConfigurationType::class.java)

class PlaywrightConfigurationType : JsTestRunnerConfigurationType<PlaywrightRunSettings>(
  "JavaScriptTestRunnerPlaywright", NAME, AllIcons.RunConfigurations.TestState.Run
) {
  override fun createTemplateConfiguration(project: Project): PlaywrightRunConfiguration =
    PlaywrightRunConfiguration(project, this, NAME, PlaywrightUtil.PKG_DESCRIPTOR)
}
