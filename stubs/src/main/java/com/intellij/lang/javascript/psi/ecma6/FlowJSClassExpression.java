// Stand-in for the JavaScript language core: a class expression in a Flow file.
package com.intellij.lang.javascript.psi.ecma6;

public interface FlowJSClassExpression extends FlowJSClass {
}
