// Stand-in for the host platform: a test or suite of the test console's tree; the root stands for the
// whole run and knows its process.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.process.ProcessHandler;

public class SMTestProxy {
  public static class SMRootTestProxy extends SMTestProxy {
    private ProcessHandler myHandler;

    public ProcessHandler getHandler() {
      return myHandler;
    }

    public void setHandler(ProcessHandler handler) {
      myHandler = handler;
    }
  }
}
