// Stand-in for the JavaScript language core: a parameter's type with whether the parameter is optional or a rest one.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public record JSParameterTypeDecoratorImpl(JSType getSimpleType, boolean isOptional, boolean isRest, String getName)
  implements com.intellij.lang.javascript.psi.JSParameterTypeDecorator {
  public static final JSParameterTypeDecoratorImpl EMPTY = new JSParameterTypeDecoratorImpl(null, false, false);

  /** A parameter of [type] with no name. */
  public JSParameterTypeDecoratorImpl(JSType getSimpleType, boolean isOptional, boolean isRest) {
    this(getSimpleType, isOptional, isRest, null);
  }

  /** The parameter [name] of [type]. */
  public JSParameterTypeDecoratorImpl(String name, JSType type, boolean isOptional, boolean isRest, boolean isExplicitlyDeclared) {
    this(type, isOptional, isRest, name);
  }
}
