// Stand-in for the JavaScript language core: where a type comes from.
package com.intellij.lang.javascript.psi.types;

public final class JSTypeSource {
  public static final JSTypeSource EMPTY_TS = new JSTypeSource(true);

  private final boolean myTypeScript;

  public JSTypeSource(boolean typeScript) {
    myTypeScript = typeScript;
  }

  public boolean isTypeScript() {
    return myTypeScript;
  }
}
