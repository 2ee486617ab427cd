// Stand-in for the JavaScript language core: a reference to a TypeScript type parameter, such as `T`.
package com.intellij.lang.javascript.psi.types.typescript;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeGenericId;
import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

public class TypeScriptGenericParameterImpl extends JSTypeImpl {
  private final JSTypeGenericId myGenericId;
  private final JSType myConstraintType;
  private final boolean myConst;

  public TypeScriptGenericParameterImpl(JSTypeGenericId genericId, JSTypeSource source, JSType constraintType, boolean isConst) {
    super(genericId.getName(), source);
    myGenericId = genericId;
    myConstraintType = constraintType;
    myConst = isConst;
  }

  public JSTypeGenericId getGenericId() {
    return myGenericId;
  }

  public JSType getConstraintType() {
    return myConstraintType;
  }

  public boolean isConst() {
    return myConst;
  }
}
