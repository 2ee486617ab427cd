// Stand-in for the host platform: one value of a project's usage state, as a state collector reports it: the event and its fields' values by name.
package com.intellij.internal.statistic.beans

data class MetricEvent(val eventId: String, val data: Map<String, Any?>)
