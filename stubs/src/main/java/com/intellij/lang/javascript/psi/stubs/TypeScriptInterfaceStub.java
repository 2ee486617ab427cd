// Stand-in for the JavaScript language core: the stub of TypeScriptInterface.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;

public interface TypeScriptInterfaceStub extends JSQualifiedObjectStub<TypeScriptInterface> {
}
