// Stand-in for the JavaScript language core: a class in a Flow file.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.ecmascript6.psi.ES6Class;

public interface FlowJSClass extends ES6Class {
}
