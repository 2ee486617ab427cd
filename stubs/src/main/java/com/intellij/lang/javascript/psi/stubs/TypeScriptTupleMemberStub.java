// Stand-in for the JavaScript language core: the stub of TypeScriptTupleMember.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleMember;

public interface TypeScriptTupleMemberStub extends JSStubElement<TypeScriptTupleMember> {
}
