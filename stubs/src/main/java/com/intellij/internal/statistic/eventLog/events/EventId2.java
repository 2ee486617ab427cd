// Stand-in for the host platform: a usage event (kept).
package com.intellij.internal.statistic.eventLog.events;

import java.util.ArrayList;
import java.util.List;

/** A usage event with two values; the stand-in keeps what is logged. */
public class EventId2<T1, T2> {
  private final String eventId;
  private final List<Object[]> logged = new ArrayList<>();

  private final List<EventField<?>> fields = new ArrayList<>();

  public EventId2(String eventId) {
    this.eventId = eventId;
  }

  public EventId2(String eventId, EventField<T1> field1, EventField<T2> field2) {
    this(eventId);
    fields.add(field1);
    fields.add(field2);
  }

  /** A state metric of the two values, by the names of the event's fields. */
  public com.intellij.internal.statistic.beans.MetricEvent metric(T1 first, T2 second) {
    java.util.Map<String, Object> data = new java.util.LinkedHashMap<>();
    data.put(fields.get(0).getName(), first);
    data.put(fields.get(1).getName(), second);
    return new com.intellij.internal.statistic.beans.MetricEvent(eventId, data);
  }

  public void log(T1 first, T2 second) {
    logged.add(new Object[]{first, second});
  }

  public void log(com.intellij.openapi.project.Project project, T1 first, T2 second) {
    log(first, second);
  }

  public List<Object[]> getLogged() {
    return logged;
  }
}
