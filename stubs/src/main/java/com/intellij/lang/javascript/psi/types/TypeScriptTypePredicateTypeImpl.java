// Stand-in for the JavaScript language core: a type predicate return type, `x is T`.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.primitives.JSBooleanType;

public final class TypeScriptTypePredicateTypeImpl implements JSType {
  private final String myParameterName;
  private final JSType myGuardType;
  private final JSTypeSource mySource;

  public TypeScriptTypePredicateTypeImpl(String parameterName, JSType guardType, JSTypeSource source) {
    myParameterName = parameterName;
    myGuardType = guardType;
    mySource = source;
  }

  /** What a call of a function with this return type gives: a boolean. */
  public JSType asSimpleType() {
    return new JSBooleanType(isSourceStrict());
  }

  @Override
  public boolean isSourceStrict() {
    return mySource.isTypeScript();
  }

  @Override
  public String getTypeText() {
    return myParameterName + " is " + (myGuardType == null ? "any" : myGuardType.getTypeText());
  }
}
