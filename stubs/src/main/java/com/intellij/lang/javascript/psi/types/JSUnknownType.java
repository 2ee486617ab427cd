// Stand-in for the JavaScript language core: the TypeScript type `unknown`.
package com.intellij.lang.javascript.psi.types;

public final class JSUnknownType implements com.intellij.lang.javascript.psi.JSType {
  public static final JSUnknownType TS_INSTANCE = new JSUnknownType();

  private JSUnknownType() {
  }

  @Override
  public String getTypeText() {
    return "unknown";
  }

  @Override
  public boolean isSourceStrict() {
    return true;
  }
}
