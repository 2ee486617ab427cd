// Stand-in for the JavaScript language core: an index signature of a record type, such as `[key: string]: number`.
package com.intellij.lang.javascript.psi.types.recordImpl;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;

public record IndexSignatureImpl(JSType getMemberParameterType, JSType getMemberType, JSRecordType.MemberSource getMemberSource,
                                 boolean isReadonly) implements JSRecordType.IndexSignature {
}
