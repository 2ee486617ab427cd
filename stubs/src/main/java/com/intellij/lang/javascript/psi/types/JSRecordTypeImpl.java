// Stand-in for the JavaScript language core: a record type made of the members it is given.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;

import java.util.List;

public final class JSRecordTypeImpl implements JSRecordType {
  private final JSTypeSource mySource;
  private final List<? extends TypeMember> myMembers;

  public JSRecordTypeImpl(JSTypeSource source, List<? extends TypeMember> members) {
    mySource = source;
    myMembers = List.copyOf(members);
  }

  @Override
  public List<PropertySignature> getProperties() {
    return myMembers.stream().filter(PropertySignature.class::isInstance).map(PropertySignature.class::cast).toList();
  }

  @Override
  public List<IndexSignature> getIndexSignatures() {
    return myMembers.stream().filter(IndexSignature.class::isInstance).map(IndexSignature.class::cast).toList();
  }

  @Override
  public List<TypeMember> getTypeMembers() {
    return List.copyOf(myMembers);
  }

  @Override
  public String getTypeText() {
    StringBuilder text = new StringBuilder("{");
    // Index signatures are left out of the text in this stub, unlike the JavaScript core, which
    // writes them too, as `[key: string]: T`.
    for (PropertySignature property : getProperties()) {
      if (text.length() > 1) text.append(", ");
      text.append(property.getMemberName()).append(property.isOptional() ? "?: " : ": ")
        .append(property.getJSType() == null ? "any" : property.getJSType().getTypeText());
    }
    return text.append("}").toString();
  }

  @Override
  public boolean isSourceStrict() {
    return mySource.isTypeScript();
  }

  @Override
  public JSTypeSource getSource() {
    return mySource;
  }
}
