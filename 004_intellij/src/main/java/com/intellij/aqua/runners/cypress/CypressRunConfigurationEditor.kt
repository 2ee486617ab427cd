/*
 * Settings editor for a Cypress run configuration that adds a test-file scope view below the
 * shared JS test fields. resetEditorFrom fills the base fields first, then loads the scope into
 * the view. applyEditorTo writes the scope back by rebuilding immutable settings: it copies the
 * current settings into a builder, replaces only the scope, and stores the result.
 */
package com.intellij.aqua.runners.cypress

import com.intellij.aqua.runners.js.core.JsTestRunConfigurationEditor
import com.intellij.aqua.runners.js.core.JsTestRunSettingsBuilder
import com.intellij.javascript.testing.runScope.JsTestRunScope
import com.intellij.javascript.testing.runScope.JsTestRunScopeKind
import com.intellij.javascript.testing.runScope.JsTestRunScopeView
import com.intellij.openapi.project.Project
import com.intellij.util.ui.FormBuilder

class CypressRunConfigurationEditor(project: Project) :
        JsTestRunConfigurationEditor<CypressRunSettings, CypressRunConfiguration>(project,
                CypressUtil.PKG_DESCRIPTOR,
                CYPRESS_CLI_OPTIONS, "Cypress",
                CYPRESS_CONFIG_FILE_NAMES, false) {

    /**
     * The view is created for the TEST_FILE kind, so this editor only edits file scopes.
     */
    private val scopeKindView: JsTestRunScopeView = JsTestRunScopeKind.TEST_FILE.createView(project)

    override fun customizePanel(builder: FormBuilder): FormBuilder {
        return super.customizePanel(builder)
                .addSeparator(8)
                .addComponent(scopeKindView.component)
    }

    override fun resetEditorFrom(runConfiguration: CypressRunConfiguration) {
        super.resetEditorFrom(runConfiguration)
        scopeKindView.resetFrom(runConfiguration.settings.scope)
    }

    override fun applyEditorTo(runConfiguration: CypressRunConfiguration) {
        super.applyEditorTo(runConfiguration)
        // The settings are read only after the base apply, so the rebuild starts from whatever the
        // configuration holds at that point.
        val settings = runConfiguration.settings
        val settingsBuilder = settings.builder()
        // A fresh TEST_FILE scope builder is filled from the view, so an earlier scope is replaced
        // rather than merged.
        val scopeBuilder = JsTestRunScope.Builder(JsTestRunScopeKind.TEST_FILE)
        scopeKindView.applyTo(scopeBuilder)
        settingsBuilder.scope = scopeBuilder.build()
        runConfiguration.settings = settingsBuilder.build()
    }

    override fun createSettingsBuilder(): JsTestRunSettingsBuilder<CypressRunSettings> {
        return CypressRunSettings.Builder()
    }

}
