// Stand-in for the JavaScript language core: a call or construct signature of a record type.
package com.intellij.lang.javascript.psi.types.recordImpl;

import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSRecordType;

public record CallSignatureImpl(boolean hasNew, JSFunctionType getFunctionType) implements JSRecordType.CallSignature {
  @Override
  public JSRecordType.MemberSource getMemberSource() {
    return () -> null;
  }
}
