// Stand-in for the host platform: the state magnitude of a stored test result's value.
package com.intellij.execution.testframework;

import com.intellij.execution.testframework.sm.runner.states.TestStateInfo;

public final class TestIconMapper {
  private TestIconMapper() { }

  /** The magnitude whose value is [value]; null for none. */
  public static TestStateInfo.Magnitude getMagnitude(int value) {
    for (TestStateInfo.Magnitude magnitude : TestStateInfo.Magnitude.values()) {
      if (magnitude.getValue() == value) return magnitude;
    }
    return null;
  }
}
