/*
 * Supplies the standalone Node.js settings page only while the JavaScript runtime settings page is
 * disabled, matching showSettingsDialog, which opens the runtime page when it is enabled.
 */
package com.intellij.javascript.nodejs.settings

import com.intellij.javascript.runtime.settings.isJavaScriptRuntimeSettingsPageEnabled
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableProvider
import com.intellij.openapi.project.Project

@Suppress("UsePropertyAccessSyntax")
internal class NodeSettingsConfigurableProvider(private val project: Project) : ConfigurableProvider() {
  override fun createConfigurable(): Configurable = NodeSettingsConfigurable(project)
  override fun canCreateConfigurable(): Boolean = !isJavaScriptRuntimeSettingsPageEnabled()
}
