// Stand-in for the JavaScript language core: the stub of a TypeScript namespace or module.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;

public interface TypeScriptModuleStub extends JSQualifiedObjectStub<TypeScriptModule> {
  boolean isAugmentation();
}
