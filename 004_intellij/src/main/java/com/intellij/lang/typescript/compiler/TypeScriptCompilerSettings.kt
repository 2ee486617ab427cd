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
