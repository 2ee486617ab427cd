/*
 * A suspend function object that logs at trace level and then sends a prepared list of initial
 * commands to one TypeScript language service queue.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.javascript.service.JSLanguageServiceQueue
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand
import io.opentelemetry.api.trace.Span

internal class TypeScriptServerServiceImplCompanionSendInitialOpenStateClosure2(
  private val service: TypeScriptLanguageServiceQueueImpl,
  private val initialCommands: List<JSLanguageServiceSimpleCommand>
) : suspend (Span) -> Unit {
  /**
   * The span argument is not used.
   */
  override suspend fun invoke(span: Span) {
    // The hash code shows which service instance this trace line refers to.
    JSLanguageServiceQueue.Holder.LOGGER.trace("Send initial state for ${service.hashCode()}")
    service.sendInitialCommands(initialCommands)
  }
}
