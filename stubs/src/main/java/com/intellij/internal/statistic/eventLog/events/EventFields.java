// Stand-in for the host platform: the kinds of values that usage-statistics events carry.
package com.intellij.internal.statistic.eventLog.events;

public final class EventFields {
  private EventFields() {
  }

  public static EventField<Class<?>> Class(String name) {
    return new EventField<>(name);
  }

  public static EventField<Integer> Int(String name) {
    return new EventField<>(name);
  }
}
