// Stand-in for the JavaScript language core: a property of a record type whose name is computed, such as `[Symbol.iterator]`.
package com.intellij.lang.javascript.psi.types.recordImpl;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;

public record ComputedPropertySignatureImpl(String getMemberName, JSType getJSType, boolean isOptional, boolean isReadonly,
                                            JSRecordType.MemberSource getMemberSource) implements JSRecordType.PropertySignature {
}
