// Stand-in for the host platform: the state of a test in a run.
package com.intellij.execution.testframework.sm.runner.states;

public abstract class TestStateInfo {
  /** How bad a state is, by its value. */
  public enum Magnitude {
    SKIPPED_INDEX(0), COMPLETE_INDEX(1), NOT_RUN_INDEX(2), RUNNING_INDEX(3), TERMINATED_INDEX(4), IGNORED_INDEX(5),
    FAILED_INDEX(6), ERROR_INDEX(8), PASSED_INDEX(9);

    private final int myValue;

    Magnitude(int value) { myValue = value; }

    public int getValue() { return myValue; }
  }
}
