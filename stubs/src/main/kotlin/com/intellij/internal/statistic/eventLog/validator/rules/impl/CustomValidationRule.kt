// Stand-in for the host platform: a rule that tells whether a value may be sent in a usage event.
package com.intellij.internal.statistic.eventLog.validator.rules.impl

abstract class CustomValidationRule {
  abstract fun getRuleId(): String

  /** Whether [data] may be sent. */
  abstract fun acceptsValue(data: String): Boolean
}
