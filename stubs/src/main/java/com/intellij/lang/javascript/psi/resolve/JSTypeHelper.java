// Stand-in for the JavaScript language core: the type helpers of a dialect.
package com.intellij.lang.javascript.psi.resolve;

public class JSTypeHelper {
  private static final JSTypeHelper INSTANCE = new JSTypeHelper();

  public static JSTypeHelper getInstance() {
    return INSTANCE;
  }
}
