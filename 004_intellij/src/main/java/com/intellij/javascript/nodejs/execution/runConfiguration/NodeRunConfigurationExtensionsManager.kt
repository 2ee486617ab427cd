package com.intellij.javascript.nodejs.execution.runConfiguration

import com.intellij.javascript.nodejs.execution.AbstractNodeTargetRunProfile
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.options.SettingsEditor
import org.jdom.Element

/**
 * Joins what extensions add to Node.js run configurations: their editors and settings. No
 * extension is declared here, so a configuration keeps its own editor and settings.
 */
@Service(Service.Level.APP)
class NodeRunConfigurationExtensionsManager {
  /**
   * The profile's own editor, returned as is; nothing wraps it or adds to it.
   */
  fun <T : AbstractNodeTargetRunProfile> createEditor(profile: T): SettingsEditor<out AbstractNodeTargetRunProfile> =
    profile.createConfigurationEditor()

  /**
   * Nothing extra is stored, so reading leaves [profile] as it was.
   */
  fun readExternal(profile: AbstractNodeTargetRunProfile, element: Element) {}

  /**
   * Writes nothing, matching readExternal.
   */
  fun writeExternal(profile: AbstractNodeTargetRunProfile, element: Element) {}

  companion object {
    @JvmStatic
    fun getInstance(): NodeRunConfigurationExtensionsManager = service()
  }
}
