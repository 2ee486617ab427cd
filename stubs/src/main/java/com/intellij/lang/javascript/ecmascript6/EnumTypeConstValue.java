// Stand-in for the JavaScript language core: an enum member's constant value kept as its stored string;
// a missing string is no valid value.
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.psi.ecma6.EnumConstantValue;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

public record EnumTypeConstValue(JSTypeSource source, String serialized) implements EnumConstantValue {
  public static EnumConstantValue deserialize(JSTypeSource source, String serialized) {
    return new EnumTypeConstValue(source, serialized);
  }

  @Override
  public boolean isValid() {
    return serialized != null;
  }

  @Override
  public String getSerializedString() {
    return serialized;
  }
}
