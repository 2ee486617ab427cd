// Stand-in for the host platform: a usage event of any of its fields, given as field-value pairs.
package com.intellij.internal.statistic.eventLog.events

import com.intellij.internal.statistic.beans.MetricEvent

class VarargEventId(private val eventId: String, private val fields: List<EventField<*>>) {
  /** A state metric of [pairs]; a field that was not registered with the event is refused. */
  fun metric(vararg pairs: EventPair<*>): MetricEvent {
    pairs.forEach { require(it.field in fields) { "Field ${it.field.name} is not registered in event $eventId" } }
    return MetricEvent(eventId, pairs.associate { it.field.name to it.data })
  }
}
