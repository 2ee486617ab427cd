// Stand-in for the host platform: a way to run (Run, Debug, ...), known by its id.
package com.intellij.execution;

public interface Executor {
  String getId();
}
