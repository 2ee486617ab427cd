// Stand-in for the JavaScript language core: the PSI of an ES6 extends list, answered from its stub.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.ES6ReferenceList;
import com.intellij.lang.javascript.psi.ecmal4.impl.JSReferenceListImpl;
import com.intellij.lang.javascript.psi.stubs.JSReferenceListStub;

public class ES6ReferenceListImpl extends JSReferenceListImpl implements ES6ReferenceList {
  public ES6ReferenceListImpl(JSReferenceListStub<?> stub) {
    super(stub);
  }
}
