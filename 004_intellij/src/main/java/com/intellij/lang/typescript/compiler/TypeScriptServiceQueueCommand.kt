/*
 * Base for commands sent through the TypeScript service queue. Each subclass turns the raw service
 * result into a typed value in processResult and declares which protocols it supports. By default
 * a command supports only tsserver, ignores the completion callback and treats any cached response
 * as still current.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCommandWithArguments
import org.jetbrains.annotations.NonNls

abstract class TypeScriptServiceQueueCommand<Args : JSLanguageServiceObject, Result>(
  command: @NonNls String,
  args: Args,
) : TypeScriptCommandWithArguments<Args>(command, args) {
  sealed interface ProtocolSupport
  interface TSServerSupport : ProtocolSupport
  interface LspSupport : ProtocolSupport { val requiresTypeEvaluationSupport: Boolean }

  object TSServerSupportOnly : TSServerSupport
  data class UniversalSupport(override val requiresTypeEvaluationSupport: Boolean) : LspSupport, TSServerSupport

  open val protocolSupport: ProtocolSupport get() = TSServerSupportOnly

  abstract fun processResult(result: TypeScriptServiceResult): Result?


  open fun onServiceTaskCompleted(wasExecuted: Boolean) {}


  open fun isResponseUpToDate(service: TypeScriptService, cachedResponse: Result): Boolean = true
}
