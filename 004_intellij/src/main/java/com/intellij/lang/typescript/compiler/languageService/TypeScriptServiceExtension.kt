package com.intellij.lang.typescript.compiler.languageService

import com.intellij.openapi.extensions.ExtensionPointName

/**
 * Changes how the TypeScript service's results are used; a fix is reformatted after it is applied
 * only if every extension allows it.
 */
interface TypeScriptServiceExtension {
  fun shouldReformatAfterFix(result: TypeScriptLanguageServiceAnnotationResult): Boolean

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<TypeScriptServiceExtension> = ExtensionPointName("JavaScript.typescriptServiceExtension")
  }
}
