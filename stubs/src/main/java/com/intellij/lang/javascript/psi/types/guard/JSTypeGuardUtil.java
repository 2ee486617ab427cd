// Stand-in for the JavaScript language core: types as type guards narrow or widen them.
package com.intellij.lang.javascript.psi.types.guard;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSUnionType;

import java.util.List;
import java.util.stream.Collectors;

public final class JSTypeGuardUtil {
  private JSTypeGuardUtil() {
  }

  /** The type that a guard before [reference] narrows it to; there is no type evaluation here, so none. */
  public static com.intellij.lang.javascript.psi.JSType getTypeIfAffectedByTypeGuard(com.intellij.lang.javascript.psi.JSReferenceExpression reference) {
    return null;
  }

  /** [type] or `undefined`; a type that already takes `undefined` stays as it is. */
  public static JSType wrapWithUndefined(JSType type, JSTypeSource source) {
    if (type == null || "undefined".equals(type.getTypeText())) return type;
    List<JSType> types = type instanceof JSUnionType union ? union.getTypes() : List.of(type);
    if (types.stream().anyMatch(t -> "undefined".equals(t.getTypeText()))) return type;
    JSType undefined = JSNamedTypeFactory.createUndefinedType(source != null ? source : new JSTypeSource(type.isSourceStrict()));
    return new Union(java.util.stream.Stream.concat(types.stream(), java.util.stream.Stream.of(undefined)).toList(), type.isSourceStrict());
  }

  private record Union(List<JSType> getTypes, boolean isSourceStrict) implements JSUnionType {
    @Override
    public String getTypeText() {
      return getTypes.stream().map(JSType::getTypeText).collect(Collectors.joining(" | "));
    }
  }

  /** Whether type guards may narrow the type of [element]: a variable or a parameter. */
  public static boolean isAcceptableForTypeGuard(com.intellij.psi.PsiElement element) {
    return element instanceof com.intellij.lang.javascript.psi.JSVariable;
  }

  /** The expression that a guard tests: [expression] without the parentheses around it. */
  public static com.intellij.lang.javascript.psi.JSExpression getReferenceCandidate(com.intellij.lang.javascript.psi.JSExpression expression) {
    return com.intellij.lang.javascript.psi.util.JSUtils.unparenthesize(expression);
  }
}
