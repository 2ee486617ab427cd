// Stand-in for the host platform: usage-statistics fields of one plain value, which `with` pairs with a value.
package com.intellij.internal.statistic.eventLog.events

open class PrimitiveEventField<T>(name: String) : EventField<T>(name) {
  infix fun with(data: T?): EventPair<T?> = EventPair(this, data)
}

class StringEventField(name: String) : PrimitiveEventField<String?>(name)

class BooleanEventField(name: String) : PrimitiveEventField<Boolean>(name)

/** A field and its value in one event. */
class EventPair<T>(val field: EventField<*>, val data: T)
