// Stand-in for the host platform: the test tree of a test console and the listeners of its testing start and end.
package com.intellij.execution.testframework.sm.runner.ui;

public interface TestResultsViewer {
  void addEventsListener(EventsListener listener);

  interface EventsListener {
    default void onTestingStarted(TestResultsViewer sender) { }

    default void onTestingFinished(TestResultsViewer sender) { }
  }
}
