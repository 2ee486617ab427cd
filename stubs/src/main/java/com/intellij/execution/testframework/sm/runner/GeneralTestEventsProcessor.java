// Stand-in for the host platform: receives a test run's events (the service messages) and its other output.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.openapi.util.Key;
import jetbrains.buildServer.messages.serviceMessages.ServiceMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GeneralTestEventsProcessor {
  private final List<SMTRunnerEventsListener> myListeners = new CopyOnWriteArrayList<>();

  public void addEventsListener(SMTRunnerEventsListener listener) { myListeners.add(listener); }

  public List<SMTRunnerEventsListener> getEventsListeners() { return myListeners; }

  public void onServiceMessage(ServiceMessage message) { }

  public void onUncapturedOutput(String text, Key<?> outputType) { }
}
