/*
 * Produces per-project tooltip code style settings in which object literals are never wrapped and
 * object types are wrapped always or never, depending on the flag. Each flag value has its own
 * project user-data slot holding the modification count and a soft reference to the copy.
 */
package com.intellij.lang.javascript.documentation

import com.intellij.application.options.CodeStyle
import com.intellij.lang.typescript.formatter.TypeScriptCodeStyleSettings
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.codeStyle.CodeStyleSettingsManager
import com.intellij.psi.codeStyle.CommonCodeStyleSettings
import java.lang.ref.SoftReference

/**
 * Service used to cache customized code style settings different from default project code style settings.
 * The cached copy is rebuilt whenever the project settings' modification count changes.
 */
@Service(Service.Level.PROJECT)
class JSTooltipCachedCodeStyleSettingsService(val project: Project) {

  /**
   * Separate keys keep the wrapping and non-wrapping copies from overwriting each other.
   */
  private val KEY_WRAP_OBJ_TYPES = Key.create<Pair<Long, SoftReference<CodeStyleSettings>>>("JSTooltipCachedCodeStyleSettings_wrap")

  private val KEY_NO_WRAP_OBJ_TYPES = Key.create<Pair<Long, SoftReference<CodeStyleSettings>>>("JSTooltipCachedCodeStyleSettings_noWrap")

  fun getTooltipSettings(wrapObjTypes: Boolean): CodeStyleSettings {
    val key = if (wrapObjTypes) KEY_WRAP_OBJ_TYPES else KEY_NO_WRAP_OBJ_TYPES
    val projectSettings = CodeStyle.getSettings(project)

    val modCount = projectSettings.modificationTracker.modificationCount
    // A soft reference cleared under memory pressure yields null, which leads to a rebuild just
    // like a stale count.
    key[project]?.let { (cacheModCount, cache) ->
      val settings = cache.get()
      if (settings != null && cacheModCount == modCount) {
        return settings //use existing settings
      }
    }

    // Cloning leaves the project settings untouched, so only the copy gets the overrides.
    val tooltipSettings = CodeStyleSettingsManager.getInstance(project).cloneSettings(projectSettings)
    tooltipSettings.getCustomSettings(TypeScriptCodeStyleSettings::class.java).apply {
      OBJECT_LITERAL_WRAP = CommonCodeStyleSettings.DO_NOT_WRAP
      OBJECT_TYPES_WRAP = if (wrapObjTypes) CommonCodeStyleSettings.WRAP_ALWAYS else CommonCodeStyleSettings.DO_NOT_WRAP
    }

    // The stored count is the one read before cloning, so the entry is tied to the settings state
    // it was built from.
    key[project] = Pair(modCount, SoftReference(tooltipSettings))
    return tooltipSettings
  }

}
