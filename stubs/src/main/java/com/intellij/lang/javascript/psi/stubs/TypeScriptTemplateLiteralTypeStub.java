// Stand-in for the JavaScript language core: the stub of TypeScriptTemplateLiteralType.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTemplateLiteralType;

public interface TypeScriptTemplateLiteralTypeStub extends JSStubElement<TypeScriptTemplateLiteralType> {
}
