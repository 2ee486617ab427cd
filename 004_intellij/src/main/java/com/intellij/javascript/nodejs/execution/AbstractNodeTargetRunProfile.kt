/*
 * Base run configuration for Node whose execution target comes from its interpreter rather than
 * from a separately stored target. Subclasses supply the interpreter, an editor and optional extra
 * persisted state; saving and loading each chain base state, then subclass state, then the
 * registered run configuration extensions, always in the same order.
 */
package com.intellij.javascript.nodejs.execution

import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.LocatableConfigurationBase
import com.intellij.execution.target.ImplicitTargetAwareRunProfile
import com.intellij.execution.target.TargetEnvironmentType
import com.intellij.javascript.nodejs.execution.runConfiguration.NodeRunConfigurationExtensionsManager
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.InvalidDataException
import org.jdom.Element

/**
 * The target of this run profile is resolved by the type of the associated Node interpreter.
 */
abstract class AbstractNodeTargetRunProfile(project: Project, factory: ConfigurationFactory, name: String?) :
  LocatableConfigurationBase<Element>(project, factory, name),
  ImplicitTargetAwareRunProfile {
  /**
   * Null means no interpreter is configured, which makes getTargetType return null.
   */
  abstract fun getInterpreter(): NodeJsInterpreter?
  abstract fun createConfigurationEditor(): SettingsEditor<out AbstractNodeTargetRunProfile>

  /**
   * The editor is built by the extensions manager, which receives this profile.
   */
  override fun getConfigurationEditor(): SettingsEditor<out AbstractNodeTargetRunProfile> = 
    NodeRunConfigurationExtensionsManager.getInstance().createEditor(this)

  open fun shouldShowLogsTab() = false

  /**
   * Null when there is no interpreter, or when the interpreter throws IllegalStateException while
   * resolving its type; that failure is logged as a warning and never propagated to the caller.
   */
  override fun getTargetType(): TargetEnvironmentType<*>? {
    return getInterpreter()?.let {
      try {
        it.targetEnvironmentType
      }
      catch (e: IllegalStateException) {
        // The target type is unknown when the interpreter cannot determine it
        //noinspection UnstableApiUsage
        logger<AbstractNodeTargetRunProfile>().warn("Cannot determine target environment type", e)
        null
      }
    }
  }

  /**
   * Base data is read first, then subclass settings, then extension data; writeExternal uses the
   * same order, so each part is written and read back in matching positions.
   */
  @Throws(InvalidDataException::class)
  override fun readExternal(element: Element) {
    super.readExternal(element)
    readConfiguration(element)
    NodeRunConfigurationExtensionsManager.getInstance().readExternal(this, element)
  }

  @Throws(InvalidDataException::class)
  open fun readConfiguration(element: Element) {}

  override fun writeExternal(element: Element) {
    super.writeExternal(element)
    writeConfiguration(element)
    NodeRunConfigurationExtensionsManager.getInstance().writeExternal(this, element)
  }

  open fun writeConfiguration(element: Element) {}

  /**
   * Subclasses without environment settings fall back to the default variables.
   */
  open fun getEnvData(): EnvironmentVariablesData = EnvironmentVariablesData.DEFAULT
}
