// Stand-in for the JavaScript language core: the stub of ES6Decorator.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.ES6Decorator;

public interface ES6DecoratorStub extends JSImplicitElementProviderStub<ES6Decorator> {
}
