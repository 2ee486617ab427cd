// Stand-in for the JavaScript language core: the type of one member of a numeric enum, such as `Color.Red`.
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.types.JSNumberLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

public class TypeScriptEnumNumberLiteralType extends JSNumberLiteralTypeImpl {
  private final String myEnumName;
  private final String myMemberName;

  public TypeScriptEnumNumberLiteralType(double value, String enumName, String memberName, JSTypeSource source, String text) {
    super(value, false, source, text);
    myEnumName = enumName;
    myMemberName = memberName;
  }

  @Override
  public String getTypeText() {
    return myEnumName + "." + myMemberName;
  }
}
