// Stand-in for the JavaScript language core: a type parameter, `T` or `T extends C`.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public class JSGenericParameterImpl extends JSTypeImpl {
  private final JSType myConstraintType;

  public JSGenericParameterImpl(String name, JSType constraintType, JSTypeSource source) {
    super(name, source);
    myConstraintType = constraintType;
  }

  /** The type after `extends`, or null. */
  public JSType getConstraintType() {
    return myConstraintType;
  }
}
