// Stand-in for the JavaScript language core: the stub of a decorator declaration.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.ES6DecoratorDeclaration;

public interface ES6DecoratorDeclarationStub extends JSFunctionStubBase<ES6DecoratorDeclaration> {
}
