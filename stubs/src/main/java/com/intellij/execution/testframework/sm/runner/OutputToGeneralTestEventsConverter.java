// Stand-in for the host platform: splits a test process's output into service messages and other text,
// and hands both to the events processor.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.testframework.TestConsoleProperties;
import com.intellij.openapi.util.Key;
import jetbrains.buildServer.messages.serviceMessages.ServiceMessage;
import jetbrains.buildServer.messages.serviceMessages.ServiceMessageVisitor;

public class OutputToGeneralTestEventsConverter {
  private final String myTestFrameworkName;
  private final TestConsoleProperties myConsoleProperties;
  private GeneralTestEventsProcessor myProcessor;

  public OutputToGeneralTestEventsConverter(String testFrameworkName, TestConsoleProperties consoleProperties) {
    myTestFrameworkName = testFrameworkName;
    myConsoleProperties = consoleProperties;
  }

  public GeneralTestEventsProcessor getProcessor() { return myProcessor; }

  public void setProcessor(GeneralTestEventsProcessor processor) { myProcessor = processor; }

  /** Each line of [text] in turn; a service message that follows other output on its line (a progress dot) is taken apart from it. */
  public void process(String text, Key<?> outputType) {
    // Each call is split alone, so a message cut across two calls isn't parsed; the platform joins
    // such pieces.
    for (String line : text.split("(?<=\n)")) {
      int start = line.indexOf(ServiceMessage.SERVICE_MESSAGE_START);
      if (start > 0) {
        processConsistentText(line.substring(0, start), outputType);
        line = line.substring(start);
      }
      processConsistentText(line, outputType);
    }
  }

  protected void processConsistentText(String text, Key<?> outputType) {
    ServiceMessage message = ServiceMessage.parse(text);
    if (message != null) {
      processServiceMessage(message, this::forward);
    }
    else if (myProcessor != null) {
      myProcessor.onUncapturedOutput(text, outputType);
    }
  }

  protected void processServiceMessage(ServiceMessage message, ServiceMessageVisitor visitor) {
    message.visit(visitor);
  }

  private void forward(ServiceMessage message) {
    if (myProcessor != null) myProcessor.onServiceMessage(message);
  }
}
