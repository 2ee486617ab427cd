package com.intellij.lang.typescript.compiler

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/**
 * The project's TypeScript compiler and language service settings, kept in [state].
 */
@Service(Service.Level.PROJECT)
class TypeScriptCompilerSettings {
  var state: TypeScriptCompilerSettingsState = TypeScriptCompilerSettingsState()

  var memoryLimit: Int
    get() = state.memoryLimit
    set(value) {
      state.memoryLimit = value
    }

  var useService: Boolean
    get() = state.useService
    set(value) {
      state.useService = value
    }

  var showAllProjectErrors: Boolean
    get() = state.showAllErrors
    set(value) {
      state.showAllErrors = value
    }

  var showSuggestions: Boolean
    get() = state.showSuggestions
    set(value) {
      state.showSuggestions = value
    }

  var recompileOnChanges: Boolean
    get() = state.recompileOnChanges
    set(value) {
      state.recompileOnChanges = value
    }

  var nodeInterpreterRefName: String?
    get() = state.nodeInterpreterTextField
    set(value) {
      state.nodeInterpreterTextField = value
    }

  var defaultServiceOptions: String?
    get() = state.typeScriptCompilerParams
    set(value) {
      state.typeScriptCompilerParams = value
    }

  var useTypesFromServer: Boolean
    get() = state.useTypesFromServer
    set(value) {
      state.useTypesFromServer = value
    }

  var versionType: TypeScriptCompilerVersionType
    get() = state.versionType
    set(value) {
      state.versionType = value
    }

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
