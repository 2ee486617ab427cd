// Stand-in for the host platform: a collector of a project's usage state; the stand-in sends nothing anywhere.
package com.intellij.internal.statistic.service.fus.collectors

import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.openapi.project.Project

abstract class ProjectUsagesCollector {
  abstract fun getGroup(): EventLogGroup

  open fun getMetrics(project: Project): Set<MetricEvent> = emptySet()

  open fun requiresReadAccess(): Boolean = false

  open fun requiresSmartMode(): Boolean = false
}
