// Stand-in for the JavaScript language core: the stub of TypeScriptTypeParameterList.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList;

public interface TypeScriptTypeParameterListStub extends JSStubElement<TypeScriptTypeParameterList> {
}
