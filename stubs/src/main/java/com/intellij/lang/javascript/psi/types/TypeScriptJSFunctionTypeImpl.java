// Stand-in for the JavaScript language core: a generic TypeScript function type, `<T>(a: T) => R`.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;

import java.util.List;

public class TypeScriptJSFunctionTypeImpl extends JSFunctionTypeImpl {
  private final List<? extends JSType> myTypeParameters;

  public TypeScriptJSFunctionTypeImpl(JSTypeSource source, List<? extends JSType> typeParameters, List<JSParameterTypeDecoratorImpl> parameters,
                                      JSType thisType, JSType returnType) {
    // The this type is dropped here, unlike the JavaScript core's class, which keeps the
    // function's explicit `this` type.
    super(source, parameters, returnType);
    myTypeParameters = List.copyOf(typeParameters);
  }

  @Override
  protected void buildTypeTextImpl(TypeTextFormat format, JSTypeTextBuilder builder) {
    builder.append("<");
    for (int i = 0; i < myTypeParameters.size(); i++) {
      if (i > 0) builder.append(", ");
      myTypeParameters.get(i).buildTypeText(format, builder);
    }
    builder.append(">");
    super.buildTypeTextImpl(format, builder);
  }
}
