// Stand-in for the JavaScript language core: the PSI of FlowJSMaybeType.
package com.intellij.lang.javascript.psi.ecma6;

public interface FlowJSMaybeType extends JSTypeDeclaration {
}
