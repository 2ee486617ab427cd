// Stand-in for the host platform: a usage event of three values; it keeps what is logged and makes state metrics.
package com.intellij.internal.statistic.eventLog.events

import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.openapi.project.Project

class EventId3<in T1, in T2, in T3>(private val eventId: String, private val fields: List<EventField<*>>) {
  val logged: MutableList<List<Any?>> = mutableListOf()

  fun log(project: Project?, value1: T1?, value2: T2?, value3: T3?) {
    logged += listOf(value1, value2, value3)
  }

  fun metric(value1: T1?, value2: T2?, value3: T3?): MetricEvent =
    MetricEvent(eventId, fields.map { it.name }.zip(listOf(value1, value2, value3)).toMap())
}
