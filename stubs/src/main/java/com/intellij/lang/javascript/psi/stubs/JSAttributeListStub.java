// Stand-in for the JavaScript language core: the stub of JSAttributeList.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;

public interface JSAttributeListStub extends JSStubElement<JSAttributeList> {
  JSAttributeList.AccessType getExplicitAccessType();

  boolean hasModifier(JSAttributeList.ModifierType modifier);

  boolean hasPrivateSharp();
}
