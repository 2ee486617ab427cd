// Stand-in for the host platform: receives a test run's events (the service messages) and its other output,
// and builds the run's test tree from the messages' node ids.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.openapi.util.Key;
import jetbrains.buildServer.messages.serviceMessages.ServiceMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GeneralTestEventsProcessor {
  private final List<SMTRunnerEventsListener> myListeners = new CopyOnWriteArrayList<>();
  private final SMTestProxy.SMRootTestProxy myTestsRoot;
  private final Map<String, SMTestProxy> myProxies = new HashMap<>();

  public GeneralTestEventsProcessor() { this(new SMTestProxy.SMRootTestProxy()); }

  public GeneralTestEventsProcessor(SMTestProxy.SMRootTestProxy testsRoot) { myTestsRoot = testsRoot; }

  public void addEventsListener(SMTRunnerEventsListener listener) { myListeners.add(listener); }

  /** A started suite or test goes under its parent's node (the root for "0" or none); a test fails with its message, or ends with its duration. */
  public void onServiceMessage(ServiceMessage message) {
    Map<String, String> attributes = message.getAttributes();
    String nodeId = attributes.get("nodeId");
    if (nodeId == null) return;
    switch (message.getMessageName()) {
      case "testSuiteStarted", "testStarted" -> {
        SMTestProxy proxy = new SMTestProxy(attributes.get("name"), attributes.get("locationHint"));
        myProxies.getOrDefault(attributes.get("parentNodeId"), myTestsRoot).addChild(proxy);
        myProxies.put(nodeId, proxy);
      }
      case "testFailed" -> {
        SMTestProxy proxy = myProxies.get(nodeId);
        if (proxy == null) return;
        proxy.setTestFailed(attributes.get("message"), attributes.get("details"));
        for (SMTRunnerEventsListener listener : myListeners) listener.onTestFailed(proxy);
      }
      case "testFinished" -> {
        SMTestProxy proxy = myProxies.get(nodeId);
        String duration = attributes.get("duration");
        if (proxy != null && duration != null) proxy.setDuration(Long.parseLong(duration));
      }
      default -> { }
    }
  }

  /**
   * Output outside service messages is dropped here; the platform adds it to the running test's
   * output.
   */
  public void onUncapturedOutput(String text, Key<?> outputType) { }
}
