// Stand-in for the host platform: the results of the last runs of a project's tests, by location URL.
package com.intellij.execution;

import com.intellij.openapi.project.Project;

import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class TestStateStorage {
  private static final Map<Project, TestStateStorage> STORAGES = new WeakHashMap<>();

  /**
   * Nothing ever adds a record, so getState always gives null, unlike the platform, which keeps
   * test results.
   */
  private final Map<String, Record> myRecords = new ConcurrentHashMap<>();

  public static TestStateStorage getInstance(Project project) {
    synchronized (STORAGES) {
      return STORAGES.computeIfAbsent(project, p -> new TestStateStorage());
    }
  }

  /** The last result of the test at [testUrl]; null when none is kept. */
  public Record getState(String testUrl) { return myRecords.get(testUrl); }

  public static class Record {
    public final int magnitude;
    public final Date date;

    public Record(int magnitude, Date date) {
      this.magnitude = magnitude;
      this.date = date;
    }
  }
}
