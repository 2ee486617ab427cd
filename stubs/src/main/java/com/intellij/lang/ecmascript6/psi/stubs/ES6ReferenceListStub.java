// Stand-in for the JavaScript language core: the stub of an ES6 extends list.
package com.intellij.lang.ecmascript6.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.ES6ReferenceList;
import com.intellij.lang.javascript.psi.stubs.JSReferenceListStub;

public interface ES6ReferenceListStub extends JSReferenceListStub<ES6ReferenceList> {
}
