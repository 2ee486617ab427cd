// Stand-in for the JavaScript language core: the stub of TypeScriptUnionOrIntersectionType.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptUnionOrIntersectionType;

public interface TypeScriptUnionOrIntersectionTypeStub extends JSStubElement<TypeScriptUnionOrIntersectionType> {
  boolean isUnion();
}
