// Stand-in for the JavaScript language core: which members a resolve walk takes by their static or instance side.
package com.intellij.lang.javascript.psi.resolve;

public class AccessibilityProcessingHandler {
  private boolean myProcessStatics;

  public void setProcessStatics(boolean processStatics) {
    myProcessStatics = processStatics;
  }

  /** Whether static members are taken. */
  public boolean isProcessStatics() {
    return myProcessStatics;
  }
}
