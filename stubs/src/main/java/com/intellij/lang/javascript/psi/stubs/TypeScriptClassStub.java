// Stand-in for the JavaScript language core: the stub of a TypeScript class.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass;

public interface TypeScriptClassStub extends JSClassStub<TypeScriptClass> {
}
