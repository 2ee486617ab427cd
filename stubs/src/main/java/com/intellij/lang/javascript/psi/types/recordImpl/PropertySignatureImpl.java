// Stand-in for the JavaScript language core: a property of a record type, its name, type and flags.
package com.intellij.lang.javascript.psi.types.recordImpl;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;

public record PropertySignatureImpl(String getMemberName, JSType getJSType, boolean isOptional, boolean isReadonly) implements JSRecordType.PropertySignature {
  /** The property with where it is declared; the source is not kept here. */
  public PropertySignatureImpl(String name, JSType type, boolean isOptional, boolean isReadonly, JSRecordType.MemberSource source) {
    this(name, type, isOptional, isReadonly);
  }

  /** A member made from types alone has no declaring element. */
  @Override
  public JSRecordType.MemberSource getMemberSource() {
    return () -> null;
  }
}
