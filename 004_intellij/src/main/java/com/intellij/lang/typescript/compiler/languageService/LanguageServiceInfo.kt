/*
 * Describes a language service by its path, optional version and locale, and kind.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.openapi.util.NlsSafe

data class LanguageServiceInfo(
  @NlsSafe val servicePath: String,
  @NlsSafe val languageVersion: String?,
  @NlsSafe val locale: String?,
  val serviceKind: LanguageServiceKind
)
