/*
 * Extends the feature-usage statistics event with group "completion" and id "finished" by adding
 * two extra fields, so their values are logged with that event.
 */
package com.intellij.lang.javascript.completion

import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.internal.statistic.service.fus.collectors.FeatureUsageCollectorExtension

class JSCompletionUsageCollectorExtension : FeatureUsageCollectorExtension {
  override fun getGroupId(): String {
    return "completion"
  }

  override fun getEventId(): String {
    return "finished"
  }

  override fun getExtensionFields(): List<EventField<*>> {
    return listOf(invocationPlaceField, completionSourceField)
  }

}
