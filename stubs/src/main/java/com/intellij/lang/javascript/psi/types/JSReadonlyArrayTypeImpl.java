// Stand-in for the JavaScript language core: the read-only array type of an element type, `readonly T[]`.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;

public class JSReadonlyArrayTypeImpl extends JSArrayTypeImpl {
  public JSReadonlyArrayTypeImpl(JSType type, JSTypeSource source) {
    super(type, source);
  }

  @Override
  public boolean isReadonly() {
    return true;
  }

  @Override
  protected void buildTypeTextImpl(TypeTextFormat format, JSTypeTextBuilder builder) {
    builder.append("readonly ");
    super.buildTypeTextImpl(format, builder);
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSReadonlyArrayTypeImpl(getType(), source);
  }
}
