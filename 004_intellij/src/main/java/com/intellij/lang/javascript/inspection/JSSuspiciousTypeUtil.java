/*
 * Helpers shared by the suspicious-type inspections. getSimplifyFix picks a quick fix by where the
 * flagged expression sits, and isTypeWithStrictNullability tells whether a type rules out null and
 * undefined. getGenericConstraintSelfOrAny maps generic parameters to their constraints, and
 * getConstructedType works out the instance type that constructing a type with `new` produces.
 */
package com.intellij.lang.javascript.inspection;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSIfStatement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.impl.ES6ReferenceListImpl;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSGenericParameterImpl;
import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.TypeScriptJSFunctionTypeImpl;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;
import com.sixrr.inspectjs.confusing.PointlessBooleanExpressionJSInspection;
import com.sixrr.inspectjs.control.JSSimplifyIfStatementFix;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSSuspiciousTypeUtil {

  /**
   * When the expression is itself the condition of an `if`, the fix simplifies the whole
   * statement. Otherwise it replaces the comparison with the literal "false" or "true" according
   * to isAlwaysFalse.
   */
  public static LocalQuickFix getSimplifyFix(@NotNull JSExpression expression, boolean isAlwaysFalse) {
    PsiElement ifCandidate = expression.getParent();
    if (ifCandidate instanceof JSIfStatement && ((JSIfStatement)ifCandidate).getCondition() == expression) {
      return new JSSimplifyIfStatementFix(isAlwaysFalse);
    }
    else {
      return new PointlessBooleanExpressionJSInspection.BooleanLiteralComparisonFix(isAlwaysFalse ? "false" : "true");
    }
  }

  /**
   * All four conditions must hold: a non-null type, from TypeScript, from a strict source, and
   * strictNullChecks enabled for the context; otherwise the answer is false.
   */
  public static boolean isTypeWithStrictNullability(@Nullable JSType expressionJSType, @NotNull PsiElement context) {
    return expressionJSType != null && expressionJSType.isTypeScript()
           && expressionJSType.isSourceStrict() &&
           TypeScriptConfigUtil.strictNullChecks(context);
  }

  /**
   * Never returns null: an unconstrained generic parameter comes back unchanged, and a null input
   * becomes the TypeScript any type, so type-hierarchy transforms always receive a value.
   */
  public static @NotNull JSType getGenericConstraintSelfOrAny(@Nullable JSType t) {
    if (t instanceof JSGenericParameterImpl) {
      final JSType constraintType = ((JSGenericParameterImpl)t).getConstraintType();
      return constraintType == null ? t : constraintType;
    }
    return t == null ? JSAnyType.get(JSTypeSource.EMPTY_TS) : t;
  }

  @NotNull
  public static JSType getConstructedType(@NotNull JSType type, @Nullable JSExpression context) {
    // Without a context expression no signatures can be resolved, so the type is returned as a
    // copy with JSContext.INSTANCE.
    if (context == null) {
      return ((JSTypeImpl)type).copyWithJSContext(JSContext.INSTANCE);
    }
    PsiElement parent = context.getParent();
    // Construct signatures are resolved against the parent of the context expression, with empty
    // lists for both the type arguments and the call arguments.
    ES6ReferenceListImpl.ClassExpressionResolve constructorSignatureType = ES6ReferenceListImpl.resolveConstructorSignatures(type, parent, ContainerUtil.emptyList(), ContainerUtil.emptyList());

    // A resolution error or an empty signature list falls through to the plain copy at the end.
    if (!constructorSignatureType.hasError() && !constructorSignatureType.constructorFunctions.isEmpty()) {
      final List<JSType> types = new ArrayList<>(constructorSignatureType.constructorFunctions.size());
      for (JSFunctionType cType : constructorSignatureType.constructorFunctions) {
        // Only TypeScript function types, or signatures declared by a TypeScript function,
        // contribute their return type; null entries fail both tests and are skipped.
        if (cType instanceof TypeScriptJSFunctionTypeImpl || cType != null && cType.getSourceElement() instanceof TypeScriptFunction) {
          final JSType retType = cType.getReturnType();
          if (retType != null) {
            types.add(retType);
          }
        }
      }
      if (!types.isEmpty()) {
        // The return types are joined into one union whose source is the context expression, then
        // simplified, so several signatures give a single constructed type.
        JSType optimizedType = JSCompositeTypeFactory.optimizeTypeIfComposite(
          JSCompositeTypeFactory.createUnionType(JSTypeSourceFactory.createTypeSource(context, true), types));
        return optimizedType;
      }
    }
    return ((JSTypeImpl)type).copyWithJSContext(JSContext.INSTANCE);
  }
}
