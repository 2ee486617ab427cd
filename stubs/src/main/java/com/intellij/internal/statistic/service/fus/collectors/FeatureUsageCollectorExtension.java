// Stand-in for the host platform: adds fields to an event of another usage collector's group.
package com.intellij.internal.statistic.service.fus.collectors;

import com.intellij.internal.statistic.eventLog.events.EventField;

import java.util.List;

public interface FeatureUsageCollectorExtension {
  String getGroupId();

  String getEventId();

  List<EventField<?>> getExtensionFields();
}
