// Stand-in for the JavaScript language core: the stub of TypeScriptImplicitModule.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptImplicitModule;

public interface TypeScriptImplicitModuleStub extends JSQualifiedObjectStub<TypeScriptImplicitModule> {
}
