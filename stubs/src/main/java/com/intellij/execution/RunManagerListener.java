// Stand-in for the host platform: hears the run configurations of a project being added, changed, removed and selected.
package com.intellij.execution;

import com.intellij.util.messages.Topic;

public interface RunManagerListener {
  Topic<RunManagerListener> TOPIC = new Topic<>("RunManager", RunManagerListener.class);

  default void runConfigurationAdded(RunnerAndConfigurationSettings settings) { }

  default void runConfigurationChanged(RunnerAndConfigurationSettings settings) { }

  default void runConfigurationRemoved(RunnerAndConfigurationSettings settings) { }

  default void runConfigurationSelected(RunnerAndConfigurationSettings settings) { }
}
