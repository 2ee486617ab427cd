/*
 * Reports to the IDE usage statistics which declaration type a finished extraction used and
 * whether the user could choose it. Each event carries an enum field and a boolean field in the
 * "js.extract.function" group, version 1.
 */
package com.intellij.lang.javascript.refactoring.extractMethod

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector

object ExtractFunctionUsagesCollector : CounterUsagesCollector() {
  private val GROUP = EventLogGroup("js.extract.function", 1)
  private val REFACTORING_FINISHED =
    GROUP.registerEvent("refactoring.finished", EventFields.Enum<FunctionDeclarationType>("type"), EventFields.Boolean("type_configurable"))

  override fun getGroup(): EventLogGroup = GROUP

  @JvmStatic
  fun refactoringFinished(settings: JSExtractFunctionSettings) {
    REFACTORING_FINISHED.log(settings.declarationType, settings.isDeclarationTypeConfigurable)
  }
}
