// Stand-in for the JavaScript language core: the type that awaiting a value of a type gives.
package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSEvaluableType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

public record JSUnwrapPromiseType(JSType getType, JSTypeSource getSource) implements JSEvaluableType {
  @Override
  public String getTypeText() {
    return "Awaited<" + getType.getTypeText() + ">";
  }

  @Override
  public boolean isSourceStrict() {
    return getType.isSourceStrict();
  }
}
