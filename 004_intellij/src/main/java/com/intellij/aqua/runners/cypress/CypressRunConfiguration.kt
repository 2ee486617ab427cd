/*
 * Holds the Cypress settings in one replaceable property. readConfiguration swaps in what
 * CypressUtil parses from XML. writeConfiguration hands the current settings to CypressUtil, and
 * checkConfiguration hands it the configuration itself. The editor is built for the project.
 */
package com.intellij.aqua.runners.cypress

import com.intellij.aqua.runners.js.core.JsTestRunConfiguration
import com.intellij.execution.Executor
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import org.jdom.Element

/**
 * A Cypress run configuration: its settings, editor, persistence, check and test console. It has no run state
 * of its own, so it gives none to run.
 */
class CypressRunConfiguration(project: Project, factory: ConfigurationFactory, name: String) :
  JsTestRunConfiguration<CypressRunSettings>(project, factory, name, CypressUtil.PKG_DESCRIPTOR) {
  /**
   * Until XML is read, the settings come from a builder with nothing set.
   */
  override var settings: CypressRunSettings = CypressRunSettings.Builder().build()

  override fun createConfigurationEditor(): CypressRunConfigurationEditor = CypressRunConfigurationEditor(project)

  override fun getState(executor: Executor, environment: ExecutionEnvironment): RunProfileState? = null

  override fun createTestConsoleProperties(executor: Executor): CypressConsoleProperties =
    CypressConsoleProperties(this, executor, false, null, false)

  /**
   * The whole settings object is replaced, so nothing from the earlier settings survives a read.
   */
  override fun readConfiguration(element: Element) {
    settings = CypressUtil.readXml(element)
  }

  override fun writeConfiguration(element: Element) = CypressUtil.writeXml(element, settings)

  override fun checkConfiguration() = CypressUtil.checkRunConfiguration(this)

  /**
   * Returning false means this configuration never claims precedence over another one made from
   * the same element.
   */
  override fun isPreferredOver(otherRc: RunConfiguration, sourceElement: PsiElement): Boolean = false
}
