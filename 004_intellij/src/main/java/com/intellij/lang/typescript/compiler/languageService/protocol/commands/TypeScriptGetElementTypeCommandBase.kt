/*
 * Shared base for element-type queries. It reads the reply body as a JSON object, and after each
 * queued task it tells the evaluation statistics collector whether a real server response arrived
 * or a cached one was used. Subclasses supply the update context and a copy that forces a return
 * type.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.google.gson.JsonObject
import com.intellij.lang.javascript.psi.resolve.JSEvaluationStatisticsCollector
import com.intellij.lang.typescript.compiler.TypeScriptServiceEvaluationSupport
import com.intellij.lang.typescript.compiler.TypeScriptServiceQueueCommandWithUpdate
import com.intellij.lang.typescript.compiler.TypeScriptServiceResult
import com.intellij.openapi.components.service
import com.intellij.util.application

internal abstract class TypeScriptGetElementTypeCommandBase<T : TypeScriptGetElementTypeRequestArgsBase>(
  command: String, args: T, override val updateContext: TypeScriptServiceEvaluationSupport.UpdateContextInfo?,
) : TypeScriptServiceQueueCommandWithUpdate<T, JsonObject>(command, args) {
  override fun processResult(result: TypeScriptServiceResult): JsonObject? {
    return result.body as? JsonObject
  }

  public override fun onServiceTaskCompleted(wasExecuted: Boolean) {
    // Nothing is recorded while collection is off; wasExecuted true counts a server response,
    // false a cache hit.
    if (JSEvaluationStatisticsCollector.State.isEnabled) {
      val collector = application.service<JSEvaluationStatisticsCollector>()
      if (wasExecuted) {
        collector.responseReceived()
      }
      else {
        collector.responseGotFromCache()
      }
    }
  }

  abstract fun copyWithForceReturn(): TypeScriptGetElementTypeCommandBase<T>
}
