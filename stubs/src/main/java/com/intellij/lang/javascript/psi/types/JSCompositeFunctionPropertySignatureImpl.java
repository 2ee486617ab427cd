// Stand-in for the JavaScript language core: a function property of a record type declared in several places, made of
// the property signatures of its parts.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;

import java.util.List;

public record JSCompositeFunctionPropertySignatureImpl(String getMemberName, JSType getJSType, boolean isOptional,
                                                       JSRecordType.MemberSource getMemberSource,
                                                       List<JSRecordType.PropertySignature> getMembers) implements JSRecordType.FunctionMember {
}
