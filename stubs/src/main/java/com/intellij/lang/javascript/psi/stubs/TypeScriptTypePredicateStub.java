// Stand-in for the JavaScript language core: the stub of TypeScriptTypePredicate.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypePredicate;

public interface TypeScriptTypePredicateStub extends JSStubElement<TypeScriptTypePredicate> {
}
