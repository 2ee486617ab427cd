// Stand-in for the host platform: a usage-statistics field whose value is one of an enum's constants.
package com.intellij.internal.statistic.eventLog.events;

public class EnumEventField<T extends Enum<T>> extends EventField<T> {
  EnumEventField(String name) {
    super(name);
  }

  public EventPair<T> with(T data) {
    return new EventPair<>(this, data);
  }
}
