// Stand-in for the JavaScript language core: a spread element of a tuple, `...T`.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;

public class JSSpreadTypeImpl extends JSTypeBaseImpl {
  private final JSType myType;

  public JSSpreadTypeImpl(JSTypeSource source, JSType type) {
    super(source);
    myType = type;
  }

  @Override
  protected void buildTypeTextImpl(TypeTextFormat format, JSTypeTextBuilder builder) {
    builder.append("...");
    myType.buildTypeText(format, builder);
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSSpreadTypeImpl(source, myType);
  }
}
