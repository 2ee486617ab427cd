package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject

/**
 * Editor preferences sent with `configure`; the server keeps its defaults for what is not set.
 */
class UserPreferences : JSLanguageServiceObject {
  /**
   * A string, not a flag: the server takes a level here, such as "none" or "all".
   */
  @JvmField var includeInlayParameterNameHints: String? = null
  @JvmField var includeInlayFunctionParameterTypeHints: Boolean? = null
  @JvmField var includeInlayVariableTypeHints: Boolean? = null
  @JvmField var includeInlayFunctionLikeReturnTypeHints: Boolean? = null
  @JvmField var includeInlayEnumMemberValueHints: Boolean? = null
}
