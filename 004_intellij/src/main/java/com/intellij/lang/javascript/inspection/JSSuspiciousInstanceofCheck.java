/*
 * Reports TypeScript `instanceof` guards whose result the static types already decide. If the left
 * operand's type is a subtype of the type the right operand constructs, the guard is reported as
 * redundant and offered a simplify fix. If neither type, nor any union member of the left type, is
 * a subtype of the other, it is reported as suspicious. Where the subtype relation holds,
 * checkInherits compares the declared classes, and getDeclarationClass resolves each type to its
 * JSClass. A structural subtype whose class does not inherit the right-hand class is not reported.
 */
package com.intellij.lang.javascript.inspection;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.resolve.JSInheritanceUtil;
import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl;
import com.intellij.lang.javascript.psi.types.JSResolvableType;
import com.intellij.lang.javascript.psi.types.JSTypeComparingContextService;
import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSSuspiciousInstanceofCheck {

  static void checkInstanceOfGuard(@NotNull ProblemsHolder holder, @NotNull JSBinaryExpression expression, @NotNull ProblemHighlightType highlightType) {
    // The check runs only under TypeScript with strictNullChecks enabled; any other setup exits
    // here.
    if (!DialectDetector.isTypeScript(expression) || !TypeScriptConfigUtil.strictNullChecks(expression)) {
      return;
    }
    JSExpression lOperand = expression.getLOperand();
    JSExpression rOperand = expression.getROperand();
    if (!(lOperand instanceof JSReferenceExpression) || rOperand == null) {
      return;
    }
    // Gives up when nothing but whitespace follows the left operand.
    PsiElement instanceOf = PsiTreeUtil.skipWhitespacesForward(lOperand.getNextSibling());
    if (instanceOf == null) {
      return;
    }
    // A missing type or `any` on the left gives no fixed result for the guard, so nothing is
    // reported.
    JSType lType = TypeScriptTypeRelations.expandAndOptimizeExpressionTypeRecursive(lOperand);
    if (lType == null || JSTypeUtils.isAnyType(lType)) {
      return;
    }
    // Each node of the left type is rewritten by getGenericConstraintSelfOrAny; if generic
    // parameters from another scope remain, the check stops.
    lType = lType.transformTypeHierarchy(JSSuspiciousTypeUtil::getGenericConstraintSelfOrAny);
    if (JSTypeUtils.hasForeignGenericParameter(lType)) {
      return;
    }
    JSType rType = TypeScriptTypeRelations.expandAndOptimizeExpressionTypeRecursive(rOperand);
    // Only a JSTypeImpl right operand goes on; the right type is then mapped to the type it
    // constructs and instantiated.
    if (!(rType instanceof JSTypeImpl)) {
      return;
    }
    rType = JSSuspiciousTypeUtil.getConstructedType(rType, rOperand);
    rType = rType.transformTypeHierarchy(TypeScriptTypeRelations.instantiationTransformer(false));

    ProcessingContext context = JSTypeComparingContextService.createSubtypingProcessingContext(expression);
    // Here every value of the left type already passes the guard, so the only question is whether
    // to report it.
    if (TypeScriptTypeRelations.isTypeSubtypeOf(lType, rType, context)) {
      CheckInheritsResult res = checkInherits(lType, rType, lOperand);
      // A structural subtype whose class is known not to inherit the right-hand class is not
      // reported.
      if (res == CheckInheritsResult.L_DOES_NOT_INHERIT_R) {
        return;
      }
      boolean inherits = res == CheckInheritsResult.L_INHERITS_R;
      // For a union without a single class, every member is checked. One member that fails to
      // inherit suppresses the report, and one that inherits is enough for the inheritor wording.
      // Example: with `A | B` where both extend R, both members give L_INHERITS_R and the
      // inheritor message is used.
      if (res == CheckInheritsResult.NOT_A_CLASS && lType instanceof JSUnionType) {
        for (JSType part : ((JSUnionType)lType).getTypes()) {
          CheckInheritsResult partRes = checkInherits(part, rType, lOperand);
          if (partRes == CheckInheritsResult.L_DOES_NOT_INHERIT_R) {
            return;
          }
          inherits |= partRes == CheckInheritsResult.L_INHERITS_R;
        }
      }
      holder.registerProblem(
        expression, JavaScriptBundle.message(
          inherits ? "typescript.redundant.instanceof.inheritor.guard" : "typescript.redundant.instanceof.guard", ((JSReferenceExpression)lOperand).getReferenceName(),
          rType.getTypeText(JSType.TypeTextFormat.PRESENTABLE)), highlightType, JSSuspiciousTypeUtil.getSimplifyFix(expression, false));
    }
    else {
      // the guard narrows when rType (or a union member of lType) is related to lType
      if (TypeScriptTypeRelations.isTypeSubtypeOf(rType, lType, context)) {
        return;
      }
      // A guard is also meaningful when some union member is a subtype or supertype of the right
      // type, as in `string | Foo` against `Foo`.
      if (lType instanceof JSUnionType) {
        for (JSType part : ((JSUnionType)lType).getTypes()) {
          if (TypeScriptTypeRelations.isTypeSubtypeOf(part, rType, context) || TypeScriptTypeRelations.isTypeSubtypeOf(rType, part, context)) {
            return;
          }
        }
      }
      // The types are unrelated in both directions, so the guard can never narrow; this report
      // carries no quick fix.
      holder.registerProblem(expression,
                             JavaScriptBundle.message("typescript.suspicious.instanceof.guard", ((JSReferenceExpression)lOperand).getReferenceName(),
                                                      rType.getTypeText(JSType.TypeTextFormat.PRESENTABLE)), highlightType);
    }
  }

  /**
   * Returns NOT_A_CLASS when either side has no class declaration. It returns L_INHERITS_R for the
   * same class or when JSInheritanceUtil.isParentClass(lClass, rClass) holds, and otherwise
   * L_DOES_NOT_INHERIT_R.
   */
  private static CheckInheritsResult checkInherits(@NotNull JSType lType, @NotNull JSType rType, @Nullable PsiElement location) {
    JSClass lClass = getDeclarationClass(lType, location);
    if (lClass == null) {
      return CheckInheritsResult.NOT_A_CLASS;
    }
    JSClass rClass = getDeclarationClass(rType, location);
    if (rClass == null) {
      return CheckInheritsResult.NOT_A_CLASS;
    }

    return lClass == rClass || JSInheritanceUtil.isParentClass(lClass, rClass)
           ? CheckInheritsResult.L_INHERITS_R
           : CheckInheritsResult.L_DOES_NOT_INHERIT_R;
  }

  /**
   * Expands the type at the given location, then tries the resolved declaration of a resolvable
   * type. If that finds no class, a generic type falls back to its base type's source element or
   * that base's resolved declaration; in any other case it returns null.
   */
  @Nullable
  private static JSClass getDeclarationClass(@NotNull JSType type, @Nullable PsiElement location) {
    type = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(type, location);
    if (type instanceof JSResolvableType) {
      JSClass declarationClass = ((JSResolvableType)type).resolveType().getDeclarationOfType(JSClass.class);
      if (declarationClass != null) {
        return declarationClass;
      }
    }
    if (type instanceof JSGenericTypeImpl) {
      JSGenericTypeImpl genericType = (JSGenericTypeImpl)type;
      if (genericType.getType().getSourceElement() instanceof JSClass) {
        return (JSClass)genericType.getType().getSourceElement();
      }
      else if (genericType.getType() instanceof JSResolvableType) {
        return ((JSResolvableType)genericType.getType()).resolveType().getDeclarationOfType(JSClass.class);
      }
    }
    return null;
  }


  /**
   * Only L_DOES_NOT_INHERIT_R suppresses the redundant-guard report; NOT_A_CLASS leads to a
   * per-member check for unions.
   */
  private enum CheckInheritsResult {
    NOT_A_CLASS,
    L_INHERITS_R,
    L_DOES_NOT_INHERIT_R
  }
}
