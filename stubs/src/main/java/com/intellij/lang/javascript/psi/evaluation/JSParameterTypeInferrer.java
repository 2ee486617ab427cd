// Stand-in for the JavaScript language core: infers the types of a function's parameters from the arguments of its calls.
// No types are evaluated here, so it infers none.
package com.intellij.lang.javascript.psi.evaluation;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSType;

import java.util.Map;

public final class JSParameterTypeInferrer {
  private JSParameterTypeInferrer() {
  }

  /** The type inferred for each parameter of [function] that gets one: none here. */
  public static Map<JSParameterListElement, JSInferredParameterType> inferTypes(JSFunction function) {
    // Always empty in this stub, unlike the JavaScript core, which infers types from calls.
    return Map.of();
  }

  /** Whether [parameter] has its type written out. */
  public static boolean hasTypeElement(JSParameterListElement parameter) {
    return parameter.getTypeElement() != null;
  }

  /** A type inferred for a parameter; [tooManyOptions] when the calls passed too many different ones to name them all. */
  public static final class JSInferredParameterType {
    public final JSType type;
    public final boolean tooManyOptions;

    public JSInferredParameterType(JSType type, boolean tooManyOptions) {
      this.type = type;
      this.tooManyOptions = tooManyOptions;
    }
  }
}
