package com.intellij.javascript.nodejs.interpreter.fus

import com.intellij.execution.target.local.LocalTargetType
import com.intellij.internal.statistic.eventLog.validator.rules.impl.CustomValidationRule

/** Lets only the interpreter kinds that [getTypeId] gives be sent: the local ones, the local run target's type, unresolved or other. */
class NodeInterpreterTypeValidator : CustomValidationRule() {
  override fun getRuleId(): String = "node_interpreter_type"

  /**
   * Any other string is rejected: "nvm" passes and "Nvm" doesn't. A new kind must be accepted here
   * too.
   */
  override fun acceptsValue(data: String): Boolean =
    data == "unresolved" || data == "other" || LocalInterpreterType.entries.any { it.id() == data } ||
    data == LocalTargetType.INSTANCE.id
}
