// Stand-in for the host platform: a usage event (kept).
package com.intellij.internal.statistic.eventLog.events;

import java.util.ArrayList;
import java.util.List;

/** A usage event with two values; the stand-in keeps what is logged. */
public class EventId2<T1, T2> {
  private final String eventId;
  private final List<Object[]> logged = new ArrayList<>();

  public EventId2(String eventId) {
    this.eventId = eventId;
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
