// Stand-in for the JavaScript language core: an implicit element as stubs store it: its name, its
// namespace, whether the code names that namespace, and whether it is a class or an interface.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSElementBase;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElementStructure;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.io.DataInputOutputUtil;

import java.io.IOException;

public record JSImplicitElementStructureImpl(String getName, JSQualifiedName getJSNamespace, boolean isNamespaceExplicitlyDeclared,
                                             JSElementBase.ClassOrInterface isClassOrInterface) implements JSImplicitElementStructure {
  @Override
  public JSQualifiedName getNamespace() {
    return isNamespaceExplicitlyDeclared ? getJSNamespace : null;
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    dataStream.writeName(getName);
    dataStream.writeName(getJSNamespace == null ? null : getJSNamespace.getQualifiedName());
    dataStream.writeBoolean(isNamespaceExplicitlyDeclared);
    DataInputOutputUtil.writeINT(dataStream, isClassOrInterface.ordinal());
  }

  public static JSImplicitElementStructureImpl deserialize(StubInputStream dataStream) throws IOException {
    return new JSImplicitElementStructureImpl(dataStream.readNameString(), JSQualifiedNameImpl.fromQualifiedName(dataStream.readNameString()),
                                              dataStream.readBoolean(),
                                              JSElementBase.ClassOrInterface.values()[DataInputOutputUtil.readINT(dataStream)]);
  }
}
