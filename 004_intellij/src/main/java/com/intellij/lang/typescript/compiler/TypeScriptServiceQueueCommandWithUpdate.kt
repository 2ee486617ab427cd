/*
 * Queue command variant that restricts Result to non-null types and exposes an optional
 * TypeScriptServiceEvaluationSupport.UpdateContextInfo update context.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import org.jetbrains.annotations.NonNls

internal abstract class TypeScriptServiceQueueCommandWithUpdate<Args : JSLanguageServiceObject, Result : Any>(
  command: @NonNls String,
  args: Args,
) : TypeScriptServiceQueueCommand<Args, Result>(command, args) {
  abstract val updateContext: TypeScriptServiceEvaluationSupport.UpdateContextInfo?
}
