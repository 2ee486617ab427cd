// Stand-in for the host platform: hears the events of a test run.
package com.intellij.execution.testframework.sm.runner;

public interface SMTRunnerEventsListener {
  com.intellij.util.messages.Topic<SMTRunnerEventsListener> TEST_STATUS = new com.intellij.util.messages.Topic<>("test status", SMTRunnerEventsListener.class);

  /** The run of [testsRoot] starts. */
  default void onTestingStarted(SMTestProxy.SMRootTestProxy testsRoot) {
  }

  /** [test] has failed. */
  default void onTestFailed(SMTestProxy test) {
  }

  /** The run of [testsRoot] has finished. */
  default void onTestingFinished(SMTestProxy.SMRootTestProxy testsRoot) {
  }
}
