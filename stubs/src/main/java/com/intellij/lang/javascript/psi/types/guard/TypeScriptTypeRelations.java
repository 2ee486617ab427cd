// Stand-in for the JavaScript language core: relations between TypeScript types.
package com.intellij.lang.javascript.psi.types.guard;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;

public final class TypeScriptTypeRelations {
  private TypeScriptTypeRelations() {
  }

  /** Whether [type] is a union that holds `undefined`. */
  public static boolean isUnionWithUndefinedType(JSType type) {
    return type instanceof com.intellij.lang.javascript.psi.types.JSUnionType union &&
           union.getTypes().stream().anyMatch(com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType.class::isInstance);
  }

  /** [type] with its aliases expanded; there is no type evaluation here, so the type itself. */
  public static JSType expandAndOptimizeTypeRecursive(JSType type, PsiElement context) {
    return type;
  }

  /** The type of [element] (a variable, field or parameter) with its aliases expanded; there is no type evaluation here, so its type. */
  public static JSType expandAndOptimizeElementTypeRecursive(PsiElement element) {
    return element instanceof com.intellij.lang.javascript.psi.JSVariable variable ? variable.getJSType() : null;
  }

  /** The type of [expression] with its aliases expanded; there is no type evaluation here, so its type as the resolver gives it. */
  public static JSType expandAndOptimizeExpressionTypeRecursive(com.intellij.lang.javascript.psi.JSExpression expression) {
    return com.intellij.lang.javascript.psi.resolve.JSResolveUtil.getExpressionJSType(expression);
  }

  /** What instantiates the type parameters of a type; there are no type parameters to bind here, so each type stays. */
  public static java.util.function.Function<JSType, JSType> instantiationTransformer(boolean unused) {
    return type -> type;
  }

  /** Whether a value of [subType] may be given where [superType] is expected, as [superType] tells. */
  public static boolean isTypeSubtypeOf(JSType subType, JSType superType, com.intellij.util.ProcessingContext context) {
    return superType.isDirectlyAssignableType(subType, context);
  }

  /** Whether [type] is of [typeClass], or a union whose every member is. */
  public static boolean isTypeOrUnionOf(JSType type, Class<? extends JSType> typeClass) {
    if (type instanceof com.intellij.lang.javascript.psi.types.JSUnionType union) {
      return !union.getTypes().isEmpty() && union.getTypes().stream().allMatch(typeClass::isInstance);
    }
    return typeClass.isInstance(type);
  }
}
