// Stand-in for the host platform: where a command-line inspection run reports its progress messages.
package com.intellij.ide;

public interface CommandLineInspectionProgressReporter {
  void reportMessage(int minVerboseLevel, String message);
}
