// Stand-in for the JavaScript language core: the record of a type that has no members of its own.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;

import java.util.List;

public final class JSNotARecordType implements JSRecordType {
  private final JSType myType;

  public JSNotARecordType(JSType type) {
    myType = type;
  }

  @Override
  public List<PropertySignature> getProperties() {
    return List.of();
  }

  @Override
  public List<IndexSignature> getIndexSignatures() {
    return List.of();
  }

  @Override
  public String getTypeText() {
    return myType.getTypeText();
  }

  @Override
  public boolean isSourceStrict() {
    return myType.isSourceStrict();
  }
}
