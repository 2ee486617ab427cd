// Stand-in for the JavaScript language core: what an intersection of types is assignable from and the members it has.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

public final class JSIntersectionTypeImpl {
  private JSIntersectionTypeImpl() {
  }

  /** Whether a value of [elementType] may be given where the intersection [type] is expected: when each part takes it. */
  public static boolean isDirectlyAssignableTypeImpl(JSIntersectionType type, JSType elementType, ProcessingContext context) {
    return type.getTypes().stream().allMatch(t -> t.isDirectlyAssignableType(elementType, context));
  }

  /** The members of all parts of [type]. */
  public static JSRecordType asRecordTypeNoCache(JSIntersectionType type) {
    List<JSRecordType.TypeMember> members = new ArrayList<>();
    for (JSType part : type.getTypes()) {
      members.addAll(part.asRecordType().getTypeMembers());
    }
    return new JSRecordTypeImpl(type.getSource(), members);
  }
}
