// Stand-in for the JavaScript language core: a property signature that gives what another one gives.
package com.intellij.lang.javascript.psi.types.recordImpl;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;

public record JSDelegatePropertySignature(JSRecordType.PropertySignature delegate) implements JSRecordType.PropertySignature {
  @Override
  public String getMemberName() {
    return delegate.getMemberName();
  }

  @Override
  public JSType getJSType() {
    return delegate.getJSType();
  }

  @Override
  public boolean isOptional() {
    return delegate.isOptional();
  }

  @Override
  public JSRecordType.MemberSource getMemberSource() {
    return delegate.getMemberSource();
  }
}
