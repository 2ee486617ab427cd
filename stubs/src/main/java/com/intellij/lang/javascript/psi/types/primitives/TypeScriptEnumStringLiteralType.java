// Stand-in for the JavaScript language core: the type of one member of a string enum, such as `Mode.On`.
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

public class TypeScriptEnumStringLiteralType extends JSStringLiteralTypeImpl {
  private final String myEnumName;
  private final String myMemberName;

  public TypeScriptEnumStringLiteralType(String value, String enumName, String memberName, JSTypeSource source) {
    super(value, false, source);
    myEnumName = enumName;
    myMemberName = memberName;
  }

  @Override
  public String getTypeText() {
    return myEnumName + "." + myMemberName;
  }
}
