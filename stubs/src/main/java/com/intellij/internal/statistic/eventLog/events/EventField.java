// Stand-in for the host platform: a named value that a usage-statistics event carries.
package com.intellij.internal.statistic.eventLog.events;

public class EventField<T> {
  private final String myName;

  EventField(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }
}
