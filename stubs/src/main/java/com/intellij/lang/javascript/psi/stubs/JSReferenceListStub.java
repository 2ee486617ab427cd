// Stand-in for the JavaScript language core: the stub of an extends or implements list.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;

public interface JSReferenceListStub<T extends JSReferenceList> extends JSStubElement<T> {
  String[] getReferenceTexts();
}
