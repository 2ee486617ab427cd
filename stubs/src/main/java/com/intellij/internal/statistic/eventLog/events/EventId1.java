// Stand-in for the host platform: a usage event (kept).
package com.intellij.internal.statistic.eventLog.events;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

/** A usage event with one value; the stand-in keeps what is logged. */
public class EventId1<T> {
  private final String eventId;
  private final List<T> logged = new ArrayList<>();

  public EventId1(String eventId) {
    this.eventId = eventId;
  }

  private EventField<T> field;

  public EventId1(String eventId, EventField<T> field) {
    this(eventId);
    this.field = field;
  }

  /** A state metric of the value, by the name of the event's field. */
  public com.intellij.internal.statistic.beans.MetricEvent metric(T value) {
    java.util.Map<String, Object> data = new java.util.LinkedHashMap<>();
    data.put(field.getName(), value);
    return new com.intellij.internal.statistic.beans.MetricEvent(eventId, data);
  }

  public void log(Project project, T value) {
    logged.add(value);
  }

  public List<T> getLogged() {
    return logged;
  }
}
