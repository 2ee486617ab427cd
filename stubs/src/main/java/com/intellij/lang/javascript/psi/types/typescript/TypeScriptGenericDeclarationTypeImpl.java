// Stand-in for the JavaScript language core: a type parameter as a generic declares it, `T extends C = D`.
package com.intellij.lang.javascript.psi.types.typescript;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeGenericId;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.openapi.util.NotNullLazyValue;

public class TypeScriptGenericDeclarationTypeImpl extends JSTypeBaseImpl {
  private final JSTypeGenericId myGenericId;
  private final NotNullLazyValue<JSType> myConstraint;
  private final NotNullLazyValue<JSType> myDefault;
  private final boolean myConst;

  public TypeScriptGenericDeclarationTypeImpl(JSTypeGenericId genericId, NotNullLazyValue<JSType> constraint, NotNullLazyValue<JSType> defaultType,
                                              JSTypeSource source, boolean isConst) {
    super(source);
    myGenericId = genericId;
    myConstraint = constraint;
    myDefault = defaultType;
    myConst = isConst;
  }

  @Override
  protected void buildTypeTextImpl(TypeTextFormat format, JSTypeTextBuilder builder) {
    if (myConst) builder.append("const ");
    builder.append(myGenericId.getName());
    if (myConstraint != null) {
      builder.append(" extends ");
      myConstraint.getValue().buildTypeText(format, builder);
    }
    if (myDefault != null) {
      builder.append(" = ");
      myDefault.getValue().buildTypeText(format, builder);
    }
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new TypeScriptGenericDeclarationTypeImpl(myGenericId, myConstraint, myDefault, source, myConst);
  }
}
