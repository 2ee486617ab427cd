package com.intellij.lang.typescript.compiler

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/**
 * The project's TypeScript compiler and language service settings, kept in [state].
 */
@Service(Service.Level.PROJECT)
class TypeScriptCompilerSettings {
  val state: TypeScriptCompilerSettingsState = TypeScriptCompilerSettingsState()

  var memoryLimit: Int by state::memoryLimit
  var useService: Boolean by state::useService
  var showAllProjectErrors: Boolean by state::showAllErrors
  var showSuggestions: Boolean by state::showSuggestions
  var recompileOnChanges: Boolean by state::recompileOnChanges
  var nodeInterpreterRefName: String? by state::nodeInterpreterTextField
  var defaultServiceOptions: String? by state::typeScriptCompilerParams
  var useTypesFromServer: Boolean by state::useTypesFromServer
  var versionType: TypeScriptCompilerVersionType by state::versionType

  enum class TypeScriptCompilerVersionType {
    EMBEDDED,
    EMBEDDED_OR_DETECTED,
    EMBEDDED_TS_GO,
  }

  companion object {
    @JvmStatic
    fun getSettings(project: Project): TypeScriptCompilerSettings = project.service()
  }
}
