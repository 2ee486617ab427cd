// Stand-in for the JavaScript language core: the stub of one reference of an extends or implements list.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecmal4.JSReferenceListMember;

public interface JSReferenceListMemberStub extends JSStubElement<JSReferenceListMember> {
  String getReferenceText();
}
