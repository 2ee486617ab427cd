/*
 * Supplies the JavaScript runtime settings page for a project, offering it only while the runtime
 * settings registry flag is enabled.
 */
package com.intellij.javascript.runtime.settings

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableProvider
import com.intellij.openapi.project.Project

class JavaScriptRuntimeConfigurableProvider(private val project: Project) : ConfigurableProvider() {
  override fun createConfigurable(): Configurable = JavaScriptRuntimeConfigurable(project)
  override fun canCreateConfigurable(): Boolean = isJavaScriptRuntimeSettingsPageEnabled()
}
