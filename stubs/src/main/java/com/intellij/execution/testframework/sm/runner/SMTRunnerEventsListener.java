// Stand-in for the host platform: hears the events of a test run.
package com.intellij.execution.testframework.sm.runner;

public interface SMTRunnerEventsListener {
}
