package com.intellij.lang.typescript.compiler.languageService.headless

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger

/**
 * Support of the TypeScript service without a visible editor; its steps log what they open and close here.
 */
object TypeScriptServiceHeadlessSupportFacade {
  internal val logger: Logger = logger<TypeScriptServiceHeadlessSupportFacade>()
}
