// Stand-in for the host platform: a group of usage-statistics events, with its id and version.
package com.intellij.internal.statistic.eventLog;

import com.intellij.internal.statistic.eventLog.events.EventField;
import com.intellij.internal.statistic.eventLog.events.EventId1;

public final class EventLogGroup {
  private final String myId;
  private final int myVersion;

  public EventLogGroup(String id, int version) {
    myId = id;
    myVersion = version;
  }

  public String getId() {
    return myId;
  }

  public int getVersion() {
    return myVersion;
  }

  /**
   * Each registerEvent here only builds the event id and keeps nothing in the group, unlike the
   * platform's group, which records its registered events.
   */
  public <T> EventId1<T> registerEvent(String eventId, EventField<T> field) {
    return new EventId1<>(eventId, field);
  }

  public <T1, T2> com.intellij.internal.statistic.eventLog.events.EventId2<T1, T2> registerEvent(String eventId, EventField<T1> field1, EventField<T2> field2) {
    return new com.intellij.internal.statistic.eventLog.events.EventId2<>(eventId, field1, field2);
  }

  public <T1, T2, T3> com.intellij.internal.statistic.eventLog.events.EventId3<T1, T2, T3> registerEvent(String eventId, EventField<T1> field1,
                                                                                                     EventField<T2> field2, EventField<T3> field3) {
    return new com.intellij.internal.statistic.eventLog.events.EventId3<>(eventId, java.util.List.of(field1, field2, field3));
  }

  public com.intellij.internal.statistic.eventLog.events.VarargEventId registerVarargEvent(String eventId, EventField<?>... fields) {
    return new com.intellij.internal.statistic.eventLog.events.VarargEventId(eventId, java.util.List.of(fields));
  }
}
