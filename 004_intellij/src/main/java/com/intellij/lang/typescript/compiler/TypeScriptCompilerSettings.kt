package com.intellij.lang.typescript.compiler

import com.intellij.ide.trustedProjects.TrustedProjects
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import java.nio.file.Paths

/**
 * The project's TypeScript compiler and language service settings, kept in [state].
 */
@Service(Service.Level.PROJECT)
class TypeScriptCompilerSettings {
  /**
   * Every property below delegates to this one state object, so the properties and [state] never
   * disagree.
   */
  val state: TypeScriptCompilerSettingsState = TypeScriptCompilerSettingsState()

  var memoryLimit: Int by state::memoryLimit
  var memoryAutoIncrease: Boolean by state::memoryAutoIncrease
  var useService: Boolean by state::useService
  var showAllProjectErrors: Boolean by state::showAllErrors
  var showSuggestions: Boolean by state::showSuggestions
  var recompileOnChanges: Boolean by state::recompileOnChanges
  var nodeInterpreterRefName: String? by state::nodeInterpreterTextField
  var defaultServiceOptions: String? by state::typeScriptCompilerParams
  var useTypesFromServer: Boolean by state::useTypesFromServer
  var versionType: TypeScriptCompilerVersionType by state::versionType
  val modificationCount: Long get() = state.modificationCount

  /** The user's own choice of the service-powered type engine: on, off, or null when the user made none. */
  val useServicePoweredTypesManualOverride: Boolean?
    get() = when {
      // If both manual flags are set, "enabled" wins because it is checked first.
      state.useServicePoweredTypesEnabledManually -> true
      state.useServicePoweredTypesDisabledManually -> false
      else -> null
    }

  /** Records the user's own choice of the service-powered type engine, which is then used. */
  fun setUseServicePoweredTypesManualOverride(value: Boolean) {
    // The two flags are always set opposite, so after this call exactly one holds. The choice is
    // also applied to useTypesFromServer at once.
    state.useServicePoweredTypesEnabledManually = value
    state.useServicePoweredTypesDisabledManually = !value
    useTypesFromServer = value
  }

  /** The typescript package shipped with the plug-ins, in the plug-ins folder. */
  val defaultTypeScriptServiceDirectory: String get() = Paths.get(PathManager.getPluginsPath(), "typescript").toString()

  enum class TypeScriptCompilerVersionType {
    EMBEDDED,
    EMBEDDED_OR_DETECTED,
    EMBEDDED_TS_GO,
  }

  companion object {
    @JvmStatic
    fun getSettings(project: Project): TypeScriptCompilerSettings = project.service()

    /** The TypeScript service runs only in a trusted project. */
    @JvmStatic
    fun isTrustedProjectForTypeScriptService(project: Project): Boolean = TrustedProjects.isProjectTrusted(project)

    /** The `lib` folder, which holds the service, of the typescript package in [directory]. */
    @JvmStatic
    fun getOSDependTypeScriptServicesPathByDirectory(directory: String): String = FileUtil.toSystemDependentName(Paths.get(directory, "lib").toString())
  }
}
