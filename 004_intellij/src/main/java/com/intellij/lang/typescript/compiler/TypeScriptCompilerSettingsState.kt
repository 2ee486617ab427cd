/*
 * Holds the TypeScript compiler and language service options as one settings object, where every
 * field is a BaseState delegate that carries its own default. Three flags are kept only as
 * deprecated entries. One deprecated nullable enum sits beside the two booleans its message names
 * as replacements. No logic runs here beyond working out the defaults when the object is built.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.openapi.components.BaseState
import com.intellij.psi.search.ProjectScope
import com.intellij.util.PlatformUtils

class TypeScriptCompilerSettingsState : BaseState() {
  @Suppress("DeprecatedCallableAddReplaceWith")
  @Deprecated(
    message = "Old settings, keep it for backward compatibility",
  )
  var isCompilerEnabled: Boolean by property(false)

  @Suppress("DeprecatedCallableAddReplaceWith")
  @Deprecated(
    message = "Old settings, keep it for backward compatibility",
  )
  var trackFileSystemChanges: Boolean by property(true)

  @Suppress("DeprecatedCallableAddReplaceWith")
  @Deprecated(
    message = "Old settings, keep it for backward compatibility",
  )
  var useConfig: Boolean by property(false)

  var enableServiceForProjectsWithoutConfig: Boolean by property(true)
  var recompileOnChanges: Boolean by property(false)
  var useDeprecatedSettings: Boolean by property(false)

  var typeScriptServiceDirectory: String? by string()
  var typeScriptCompilerParams: String? by string()
  var nodeInterpreterTextField: String? by string()

  /**
   * The default scope name is read from ProjectScope when the object is created, not taken from a
   * fixed literal.
   */
  var scopeName: String? by string(ProjectScope.getProjectFilesScopeName())

  var generateSourceMap: Boolean by property(true)
  var hasOutDirectory: Boolean by property(false)
  /**
   * The backslashes stop Kotlin string templating, so the default stored is the literal text
   * $FileDir$.
   */
  var outDirectory: String? by string("\$FileDir\$")

  var mainFilePath: String? by string()
  var useMainFile: Boolean by property(false)
  /**
   * Defaults to false when PlatformUtils reports Rider, and to true in every other IDE.
   */
  var showAllErrors: Boolean by property(!PlatformUtils.isRider())
  var showSuggestions: Boolean by property(true)

  var useSingleInferredProject: Boolean by property(false)
  var useService: Boolean by property(true)
  var useServiceCompletion: Boolean by property(true)
  var useServiceQuickNavigate: Boolean by property(true)
  var useServiceParameterInfo: Boolean by property(true)

  @Suppress("DeprecatedCallableAddReplaceWith")
  @Deprecated(
    message = "Use useServicePoweredTypesEnabledManually and useServicePoweredTypesDisabledManually",
  )
  /**
   * Declared through enum() with no default argument, so its value starts as null.
   */
  var useServicePoweredTypesChangedManually: BooleanPropertyChanged? by enum<BooleanPropertyChanged>()
  var useServicePoweredTypesEnabledManually: Boolean by property(false)
  var useServicePoweredTypesDisabledManually: Boolean by property(false)
  var useServicePoweredTypesWasEnabledByExperiment: Boolean by property(false)
  var useTypesFromServer: Boolean by property(false)

  /**
   * Starts at EMBEDDED_OR_DETECTED and, unlike the deprecated enum above, is typed non-null.
   */
  var versionType: TypeScriptCompilerSettings.TypeScriptCompilerVersionType
    by enum(TypeScriptCompilerSettings.TypeScriptCompilerVersionType.EMBEDDED_OR_DETECTED)
  var memoryAutoIncrease: Boolean by property(false)
  var memoryLimit: Int by property(3072)
}
