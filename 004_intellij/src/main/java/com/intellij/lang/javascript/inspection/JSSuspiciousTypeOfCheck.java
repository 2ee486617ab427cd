/*
 * Reports a `typeof x === "..."` comparison whose result the declared type of `x` already fixes.
 * checkTypeofGuard narrows the input to a reference with a known, non-any type and a literal
 * naming a non-null primitive. It then hands off to validateTypeOfType, which acts only when null
 * and undefined are ruled out. That method reports the check as redundant when the type is wholly
 * that primitive. It reports it as suspicious when no part of the expanded type can yield that
 * typeof result, and in both cases offers a simplify quick fix.
 */
package com.intellij.lang.javascript.inspection;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSCommonTypeNames;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecma6.EnumConstantValue;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnumField;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory;
import com.intellij.lang.javascript.psi.types.JSDecoratedType;
import com.intellij.lang.javascript.psi.types.JSResolvableType;
import com.intellij.lang.javascript.psi.types.JSResolvedTypeInfo;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardChecker;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.types.primitives.JSBigIntType;
import com.intellij.lang.javascript.psi.types.primitives.JSBooleanType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.tree.IElementType;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSSuspiciousTypeOfCheck {

  /**
   * Entry point: the caller passes the whole comparison, its typeof side, the string literal side
   * and the operator token, which later decides whether the check is negated.
   */
  static void checkTypeofGuard(@NotNull ProblemsHolder holder,
                               @NotNull JSBinaryExpression expression,
                               @NotNull JSPrefixExpression typeOfExpr,
                               @NotNull JSLiteralExpression literal,
                               @NotNull IElementType sign,
                               @NotNull ProblemHighlightType problemHighlightType) {
    // Only a plain reference is checked, because the later steps need a reference both to ask
    // about narrowing decorations and to name the variable in the message.
    JSExpression target = JSTypeGuardUtil.getReferenceCandidate(typeOfExpr.getExpression());

    if (!(target instanceof JSReferenceExpression)) {
      return;
    }

    // Without an exact type nothing can be proven, so a null result means no report.
    JSType expressionJSType = JSTypeGuardChecker.getExactType(JSResolveUtil.getExpressionJSType(target));

    if (expressionJSType == null) {
      return;
    }

    // Generic parameters become their constraint, so `T extends string` is checked as `string`,
    // and an unconstrained one stays as is. The composite is then optimized so the union tests
    // below see a simplified type.
    expressionJSType = expressionJSType.transformTypeHierarchy(JSSuspiciousTypeUtil::getGenericConstraintSelfOrAny);
    expressionJSType = JSCompositeTypeFactory.optimizeTypeIfComposite(expressionJSType);

    // An any type, or a generic parameter foreign to this context, says nothing about the runtime
    // value, so no verdict is possible.
    if (JSTypeUtils.isAnyType(expressionJSType) || JSTypeUtils.hasForeignGenericParameter(expressionJSType)) return;

    // A literal that is not a string gives null here, which isLiteralValue rejects.
    String value = literal.getStringValue();

    if (!isLiteralValue(value)) {
      return;
    }

    validateTypeOfType(
      holder,
      expression,
      expressionJSType,
      value,
      literal,
      (JSReferenceExpression)target,
      sign,
      problemHighlightType
    );
  }

  private static void validateTypeOfType(@NotNull ProblemsHolder holder,
                                         @NotNull JSBinaryExpression expression,
                                         @NotNull JSType expressionJSType,
                                         @NotNull String value,
                                         @NotNull JSLiteralExpression literal,
                                         @NotNull JSReferenceExpression target,
                                         @NotNull IElementType sign,
                                         @NotNull ProblemHighlightType problemHighlightType) {
    // Decorations are only gathered for references that flow narrowing can track. For other
    // references the set stays empty and strictness must come from the type itself.
    Set<JSDecoratedType.TypeDecoration> decorators =
      JSTypeGuardChecker.isNarrowableReference(target) ? JSTypeGuardChecker.getDecoratorsForExpression(target) : Collections.emptySet();
    // Null or undefined hidden in the type would change the typeof result. So a verdict needs
    // either decorations covering every entry of NOTNULL_UNDEFINED_PRIMITIVE, or a strict
    // TypeScript type under strictNullChecks.
    boolean isStrictNotNull =
      decorators.containsAll(JSTypeGuardChecker.NOTNULL_UNDEFINED_PRIMITIVE)
      || JSSuspiciousTypeUtil.isTypeWithStrictNullability(expressionJSType, literal);

    if (!isStrictNotNull || JSTypeUtils.isAnyType(expressionJSType)) {
      return;
    }

    // Only `!==` and `!=` count as negated; any other operator token is treated as a positive
    // equality check.
    boolean isNegative = (sign == JSTokenTypes.NEQEQ || sign == JSTokenTypes.NE);

    // Example: for `x: string`, `typeof x === "string"` is always true and gets the redundant
    // message with a fix that treats it as always true. `typeof x !== "string"` is always false
    // and gets the falsy message with isAlwaysFalse set.
    if (isRedundantTypeOf(expressionJSType, value)) {
      holder.registerProblem(
        expression,
        JavaScriptBundle.message(isNegative ? "javascript.falsy.typeof.guard" : "javascript.redundant.typeof.guard",
                                 target.getReferenceName(),
                                 value),
        problemHighlightType,
        JSSuspiciousTypeUtil.getSimplifyFix(expression, isNegative)
      );
      return;
    }

    // Set when any part of the expanded type can produce the checked typeof result
    Ref<Boolean> hadOurType = Ref.create(false);

    // Visits each member of the expanded type and sets the flag when any member can produce
    // `value`; the callback returns true to keep visiting.
    JSTypeUtils.processExpandedType(candidate -> {
      JSType t = (JSType)candidate;
      switch (value) {
        case "boolean":
          if (t instanceof JSBooleanType) {
            hadOurType.set(true);
          }
          break;
        case "number":
          if (t instanceof JSNumberType) {
            hadOurType.set(true);
          }

          // Enum types and enum members with numeric constant values also report "number" at
          // runtime, so they count as a match.
          if (t instanceof JSResolvableType) {
            JSResolvedTypeInfo info = ((JSResolvableType)t).resolveType();
            if (info.isEnum()) {
              hadOurType.set(true);
            }
            if (info.isEnumLiteral()) {
              TypeScriptEnumField field = info.getDeclarationOfType(TypeScriptEnumField.class);
              if (field != null) {
                EnumConstantValue constantValue = field.getConstantValue();
                if (constantValue.getNumericValue() != null) {
                  hadOurType.set(true);
                }
              }
            }
          }
          break;
        case "string":
          if (t instanceof JSStringType) {
            hadOurType.set(true);
          }

          // Only an enum member with a string constant value yields "string"; a whole enum type is
          // not accepted here, unlike the "number" case.
          if (t instanceof JSResolvableType) {
            JSResolvedTypeInfo info = ((JSResolvableType)t).resolveType();
            if (info.isEnumLiteral()) {
              TypeScriptEnumField field = info.getDeclarationOfType(TypeScriptEnumField.class);
              if (field != null) {
                EnumConstantValue constantValue = field.getConstantValue();
                if (constantValue.getStringValue() != null) {
                  hadOurType.set(true);
                  return true;
                }
              }
            }
          }
          break;
        case "bigint":
          if (t instanceof JSBigIntType) {
            hadOurType.set(true);
          }
          break;
      }
      return true;
    }, expressionJSType, false, true, true);
    // Example: for `x: number`, `typeof x === "string"` never matches and is always false, so the
    // fix receives `!isNegative`. That is true for `===` and false for `!==`.
    if (!hadOurType.get()) {
      holder.registerProblem(
        expression,
        JavaScriptBundle.message("javascript.suspicious.typeof.guard", target.getReferenceName(), value),
        problemHighlightType,
        JSSuspiciousTypeUtil.getSimplifyFix(expression, !isNegative)
      );
    }
  }

  /**
   * Accepts only names in NON_NULL_PRIMITIVE_TYPES; a null value from a non-string literal is
   * rejected.
   */
  private static boolean isLiteralValue(@Nullable String value) {
    if (value == null) {
      return false;
    }
    return JSCommonTypeNames.NON_NULL_PRIMITIVE_TYPES.contains(value);
  }

  /**
   * True when the type is the primitive that `value` names, or a union of it; any other string
   * gives false, leaving the expansion walk to decide.
   */
  private static boolean isRedundantTypeOf(@Nullable JSType expressionJSType, @NotNull String value) {
    return switch (value) {
      case "boolean" -> TypeScriptTypeRelations.isTypeOrUnionOf(expressionJSType, JSBooleanType.class);
      case "number" -> TypeScriptTypeRelations.isTypeOrUnionOf(expressionJSType, JSNumberType.class);
      case "string" -> TypeScriptTypeRelations.isTypeOrUnionOf(expressionJSType, JSStringType.class);
      case "bigint" -> TypeScriptTypeRelations.isTypeOrUnionOf(expressionJSType, JSBigIntType.class);
      default -> false;
    };
  }
}
