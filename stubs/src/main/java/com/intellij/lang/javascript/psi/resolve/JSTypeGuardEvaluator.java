// Stand-in for the JavaScript language core: narrows types by the guards (`typeof x === ...`) before a place.
package com.intellij.lang.javascript.psi.resolve;

public class JSTypeGuardEvaluator {
  public static final JSTypeGuardEvaluator INSTANCE = new JSTypeGuardEvaluator();
}
