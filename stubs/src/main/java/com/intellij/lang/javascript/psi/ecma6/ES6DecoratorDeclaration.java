// Stand-in for the JavaScript language core: a decorator declaration, `decorator @name`.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSFunction;

public interface ES6DecoratorDeclaration extends JSFunction {
}
