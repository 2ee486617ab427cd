// Stand-in for the host platform: adds fields of its own to the usage event of a finished completion.
package com.intellij.codeInsight.lookup.impl;

import com.intellij.internal.statistic.eventLog.events.EventPair;

import java.util.List;

public interface LookupUsageDescriptor {
  String getExtensionKey();

  List<EventPair<?>> getAdditionalUsageData(LookupResultDescriptor lookupResultDescriptor);
}
