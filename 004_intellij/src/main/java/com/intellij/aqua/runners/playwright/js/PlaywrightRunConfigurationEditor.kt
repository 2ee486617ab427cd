/*
 * Settings editor that adds a test-scope component below the generic JavaScript test fields. Reset
 * and apply call the base editor first and then sync only the scope. Apply rebuilds the settings
 * from a builder of the current value, so scope is the only field this class changes.
 */
package com.intellij.aqua.runners.playwright.js

import com.intellij.aqua.runners.js.core.JsTestRunConfigurationEditor
import com.intellij.aqua.runners.js.core.JsTestRunSettingsBuilder
import com.intellij.javascript.testing.runScope.JsTestRunScopeComponent
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.project.Project
import com.intellij.util.ui.FormBuilder
import com.intellij.util.ui.UIUtil
import javax.swing.JLabel

class PlaywrightRunConfigurationEditor(project: Project) : JsTestRunConfigurationEditor<PlaywrightRunSettings, PlaywrightRunConfiguration>(
  project,
  PlaywrightUtil.PKG_DESCRIPTOR,
  PLAYWRIGHT_CLI_OPTIONS,
  "Playwright",
  PLAYWRIGHT_CONFIG_FILE_NAMES
) {
  /**
   * Label width is measured from the environment-variables label with its mnemonic removed, so the
   * scope fields line up with the other labelled rows.
   */
  private val scopeComponent: JsTestRunScopeComponent = JsTestRunScopeComponent(
    project,
    JLabel(UIUtil.removeMnemonic(JavaScriptBundle.message("rc.environmentVariables.label"))).preferredSize.width,
    true
  )

  override fun customizePanel(builder: FormBuilder): FormBuilder {
    // The scope component follows the base fields after an 8-unit separator.
    return super.customizePanel(builder).addSeparator(8).addComponent(scopeComponent.component)
  }

  override fun resetEditorFrom(runConfiguration: PlaywrightRunConfiguration) {
    super.resetEditorFrom(runConfiguration)
    scopeComponent.resetEditorFrom(runConfiguration.settings.scope)
  }

  override fun applyEditorTo(runConfiguration: PlaywrightRunConfiguration) {
    super.applyEditorTo(runConfiguration)
    // Read after super.applyEditorTo, so whatever that call stored is kept and only the scope is
    // overwritten; doing this first would let the base editor replace the scope.
    val settingsBuilder = runConfiguration.settings.builder()
    settingsBuilder.scope = scopeComponent.scope
    runConfiguration.settings = settingsBuilder.build()
  }

  /**
   * The base editor uses this builder to create settings objects of the Playwright type.
   */
  override fun createSettingsBuilder(): JsTestRunSettingsBuilder<PlaywrightRunSettings> = PlaywrightRunSettings.Builder()
}
