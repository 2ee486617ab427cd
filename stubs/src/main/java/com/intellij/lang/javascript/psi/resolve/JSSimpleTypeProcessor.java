// Stand-in for the JavaScript language core: keeps the types an evaluation finds, as one type.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSType;

import java.util.ArrayList;
import java.util.List;

public class JSSimpleTypeProcessor implements JSTypeProcessor {
  private final List<JSType> myTypes = new ArrayList<>();

  @Override
  public void process(JSType type, JSEvaluateContext context) {
    if (type != null) myTypes.add(type);
  }

  /** The type found: null for none, the one type, or the union of several. */
  public JSType getType() {
    if (myTypes.isEmpty()) return null;
    if (myTypes.size() == 1) return myTypes.get(0);
    return com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory.createUnionType(myTypes.get(0).getSource(), myTypes);
  }
}
