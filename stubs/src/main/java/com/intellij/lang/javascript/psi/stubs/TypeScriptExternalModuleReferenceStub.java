// Stand-in for the JavaScript language core: the stub of TypeScriptExternalModuleReference.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference;

public interface TypeScriptExternalModuleReferenceStub extends JSStubElement<TypeScriptExternalModuleReference> {
}
