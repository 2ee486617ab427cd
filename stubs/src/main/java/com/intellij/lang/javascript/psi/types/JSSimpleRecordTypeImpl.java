// Stand-in for the JavaScript language core: an object type made of the members it is given, such as `{a: string}`.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;

import java.util.List;

public class JSSimpleRecordTypeImpl implements JSRecordType {
  private final JSRecordTypeImpl myRecord;

  public JSSimpleRecordTypeImpl(JSTypeSource source, List<? extends TypeMember> members) {
    myRecord = new JSRecordTypeImpl(source, members);
  }

  @Override
  public List<PropertySignature> getProperties() {
    return myRecord.getProperties();
  }

  @Override
  public List<IndexSignature> getIndexSignatures() {
    return myRecord.getIndexSignatures();
  }

  @Override
  public List<TypeMember> getTypeMembers() {
    return myRecord.getTypeMembers();
  }

  @Override
  public String getTypeText() {
    return myRecord.getTypeText();
  }

  @Override
  public boolean isSourceStrict() {
    return myRecord.isSourceStrict();
  }

  @Override
  public JSTypeSource getSource() {
    return myRecord.getSource();
  }
}
