/*
 * Defines the base run-configuration type for JavaScript test frameworks, built from one framework
 * name. That name serves as the display name and the help topic, and its lowercase form is the
 * tag. The type stays editable during indexing and allows only one running instance per
 * configuration. Each subclass supplies its own template configuration.
 */
package com.intellij.aqua.runners.js.core

import com.intellij.execution.configurations.RunConfigurationSingletonPolicy
import com.intellij.execution.configurations.SimpleConfigurationType
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.NotNullLazyValue
import java.util.Locale
import javax.swing.Icon

abstract class JsTestRunnerConfigurationType<Settings : JsTestRunSettings<Settings>>(
  configTypeId: String,
  @NlsSafe private val frameworkName: String,
  icon: Icon,
) : SimpleConfigurationType(
  /* id = */ configTypeId,
  /* displayName = */ frameworkName,
  /* description = */ null,
  /* iconValue = */ NotNullLazyValue.createValue({ icon }),
), DumbAware {

  // Locale.ROOT keeps lowercasing independent of the user's locale, so "Playwright" always becomes
  // "playwright".
  final override fun getTag(): String = frameworkName.lowercase(Locale.ROOT)

  final override fun isEditableInDumbMode(): Boolean = true

  final override fun getHelpTopic(): String = frameworkName

  final override fun getSingletonPolicy(): RunConfigurationSingletonPolicy {
    // Only one instance of a configuration of this type can run at a time.
    return RunConfigurationSingletonPolicy.SINGLE_INSTANCE_ONLY
  }

  abstract override fun createTemplateConfiguration(project: Project): JsTestRunConfiguration<Settings>
}
