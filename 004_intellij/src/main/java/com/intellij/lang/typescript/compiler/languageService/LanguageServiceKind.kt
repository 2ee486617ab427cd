/*
 * Enumerates the kinds of language service that LanguageServiceInfo can report.
 */
package com.intellij.lang.typescript.compiler.languageService

enum class LanguageServiceKind {
  Classic,
  TsGoLocal,
  TsGoNativePreview,
  TsGoJetBrainsFork,
  OtherLsp
}
