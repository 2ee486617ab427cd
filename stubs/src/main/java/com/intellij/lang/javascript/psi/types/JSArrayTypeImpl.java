// Stand-in for the JavaScript language core: the array type of an element type, `T[]`.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;

public class JSArrayTypeImpl extends JSTypeBaseImpl implements JSArrayType {
  private final JSType myType;

  public JSArrayTypeImpl(JSType type, JSTypeSource source) {
    super(source);
    myType = type;
  }

  @Override
  public JSType getType() {
    return myType;
  }

  @Override
  protected void buildTypeTextImpl(TypeTextFormat format, JSTypeTextBuilder builder) {
    myType.buildTypeText(format, builder);
    builder.append("[]");
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSArrayTypeImpl(myType, source);
  }
}
