// Stand-in for the JavaScript language core: the type of a function, `(a: A, b?: B) => R`.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;

import java.util.List;

public class JSFunctionTypeImpl extends JSTypeBaseImpl implements JSFunctionType {
  private final List<JSParameterTypeDecoratorImpl> myParameters;
  private final JSType myReturnType;

  public JSFunctionTypeImpl(JSTypeSource source, List<JSParameterTypeDecoratorImpl> parameters, JSType returnType) {
    super(source);
    myParameters = List.copyOf(parameters);
    myReturnType = returnType;
  }

  /** Each parameter with its name (null when it has none). */
  public List<com.intellij.openapi.util.Pair<String, com.intellij.lang.javascript.psi.JSParameterTypeDecorator>> getParametersWithName() {
    return myParameters.stream()
      .map(p -> com.intellij.openapi.util.Pair.<String, com.intellij.lang.javascript.psi.JSParameterTypeDecorator>create(p.getName(), p))
      .toList();
  }

  /** The return type, or null when it is not known. */
  public JSType getReturnType() {
    return myReturnType;
  }

  @Override
  protected void buildTypeTextImpl(TypeTextFormat format, JSTypeTextBuilder builder) {
    // Parameter names and the rest mark are not written in this stub, unlike the JavaScript core,
    // which prints them, as `(a: A, ...b: B[]) => R`.
    builder.append("(");
    for (int i = 0; i < myParameters.size(); i++) {
      JSParameterTypeDecoratorImpl parameter = myParameters.get(i);
      if (i > 0) builder.append(", ");
      if (parameter.getSimpleType() != null) parameter.getSimpleType().buildTypeText(format, builder);
      else builder.append("any");
      if (parameter.isOptional()) builder.append("?");
    }
    builder.append(") => ");
    if (myReturnType != null) myReturnType.buildTypeText(format, builder);
    else builder.append("any");
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSFunctionTypeImpl(source, myParameters, myReturnType);
  }
}
