// Stand-in for the JavaScript language core: a function property of a record type declared in several places.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;

public record JSCompositeFunctionPropertySignatureImpl(String getMemberName, JSType getJSType, boolean isOptional,
                                                       JSRecordType.MemberSource getMemberSource) implements JSRecordType.FunctionMember {
}
