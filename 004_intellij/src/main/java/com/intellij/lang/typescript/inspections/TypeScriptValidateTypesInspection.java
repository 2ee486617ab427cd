/*
 * Reports TypeScript type errors as an inspection with error as its default level, covering a
 * class's extends clause, `satisfies` expressions and expressions with type arguments.
 * createVisitor fetches the file's checker provider and builds a visitor around it. isAcceptable
 * gates the reference-list check by dialect, by batch-mode error skipping and by strict resolution
 * of call targets. Each check runs inside withTypeEvaluationLocation, so types are evaluated
 * relative to the visited element. Problems are registered through getTypeChecker(...) as generic
 * errors.
 */
package com.intellij.lang.typescript.inspections;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.ecmascript6.TypeScriptAnnotatorCheckerProvider;
import com.intellij.lang.javascript.ecmascript6.TypeScriptExpressionWithTypeArgumentsTypeEvaluator;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider;
import com.intellij.lang.javascript.inspections.JSInspection;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.TypeScriptExpressionWithTypeArguments;
import com.intellij.lang.javascript.psi.TypeScriptSatisfiesExpression;
import com.intellij.lang.javascript.psi.ecma6.ES6ReferenceList;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecma6.impl.ES6ReferenceListImpl;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceListMember;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.types.JSGenericParameterImpl;
import com.intellij.lang.javascript.psi.types.JSTypeComparingContextService;
import com.intellij.lang.javascript.psi.types.primitives.JSNullType;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveType;
import com.intellij.lang.javascript.psi.types.primitives.JSVoidType;
import com.intellij.lang.javascript.validation.TypeScriptTypeInspectionVisitor;
import com.intellij.psi.PsiElement;

import java.util.List;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptValidateTypesInspection extends JSInspection {

  @Override
  public @NotNull HighlightDisplayLevel getDefaultLevel() {
    return HighlightDisplayLevel.ERROR;
  }

  @Override
  public boolean isCoveredByTypeScriptServiceHighlighting() {
    return true;
  }

  @Override
  protected @NotNull JSElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    // Fetched once per file and captured by the anonymous visitor, so isAcceptable and the checks
    // consult the same provider.
    final TypeScriptAnnotatorCheckerProvider provider = TypeScriptAnnotatorCheckerProvider.getCheckerProvider(holder.getFile());
    return new TypeScriptTypeInspectionVisitor(holder, provider) {
      @Override
      protected boolean isAcceptable(@NotNull PsiElement element) {
        // The provider may veto an element only in batch runs; in the editor (on-the-fly) this
        // step never rejects anything.
        if (!holder.isOnTheFly() && provider.skipErrors(element)) {
          return false;
        }
        // Elements outside a TypeScript dialect, such as plain JavaScript, are never checked here.
        if (!dialectOfElement(element).isTypeScript) {
          return false;
        }
        // For a call, strict resolution is tested on the callee, e.g. for `foo()` the reference
        // `foo` is examined instead of the whole call.
        if (element instanceof JSCallExpression callExpression) {
          element = callExpression.getMethodExpression();
        }
        // Elements that are not references pass; references pass only when
        // TypeScriptUtil.resolveIsStrict holds for them.
        return !(element instanceof JSReferenceExpression) || TypeScriptUtil.resolveIsStrict((JSReferenceExpression)element);
      }

      @Override
      public void visitJSReferenceList(@NotNull JSReferenceList referenceList) {
        if (!isAcceptable(referenceList)) return;
        super.visitJSReferenceList(referenceList);

        // The cast assumes a reference list always sits directly under a class; any other parent
        // would throw ClassCastException here.
        final JSClass jsClass = (JSClass)referenceList.getParent();
        // Identity comparison distinguishes the extends clause from an implements clause of the
        // same class.
        final boolean isExtends = jsClass.getExtendsList() == referenceList;
        JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(
          referenceList, () -> {
            for (JSReferenceListMember member : referenceList.getMembers()) {
              // Members of interfaces and of implements lists are skipped one by one, so only the
              // extends members of a non-interface class reach the check.
              if (jsClass.isInterface() || isExtends == false) continue;

              // hasClasses is true when the member resolves to at least one class, which lets a
              // cleanly resolved class base return early in the check.
              checkNotResolvedReferenceListExpression(member, !member.getClasses().isEmpty());
            }
          }
        );
      }

      // Resolves the member's constructor information and registers at most one problem for it,
      // choosing the message from the reported constructor error.
      private void checkNotResolvedReferenceListExpression(@NotNull JSReferenceListMember member, boolean hasClasses) {
        final ES6ReferenceListImpl.ClassExpressionResolve resolveInfo = ES6ReferenceListImpl.resolveReferenceListMember(member);

        // Nothing is reported when resolution has no error and the member resolved to classes;
        // either condition alone opens the checks below.
        if (resolveInfo.hasError() || hasClasses == false) {
          // Circular inheritance is reported before the constructor type is looked at, so it fires
          // even when that type is missing.
          if (resolveInfo.constructorError == ES6ReferenceList.Errors.CIRCLE) {
            getTypeChecker(member)
              .registerProblem(member, JavaScriptBundle.message(ES6ReferenceList.Errors.CIRCLE.getString()),
                               ProblemHighlightType.GENERIC_ERROR);
          }
          else {
            final JSType type = resolveInfo.constructorType;
            // An unknown constructor type, a null type or a generic parameter cannot be judged, so
            // these return silently.
            if (type == null || type instanceof JSNullType || type instanceof JSGenericParameterImpl) {
              return;
            }
            final ES6ReferenceList.Errors errorType = resolveInfo.constructorError;
            // A missing error code is treated the same as NO_CONSTRUCTOR, and the message names
            // the presentable constructor type.
            if (errorType == null || (errorType == ES6ReferenceList.Errors.NO_CONSTRUCTOR)) {
              getTypeChecker(member).registerProblem(
                member, JavaScriptBundle.message(ES6ReferenceList.Errors.NO_CONSTRUCTOR.getString(),
                                                 type.getTypeText(JSType.TypeTextFormat.PRESENTABLE)),
                ProblemHighlightType.GENERIC_ERROR
              );
            }
            else if (errorType == ES6ReferenceList.Errors.NO_COUNT_TYPE_ARGUMENTS
                     || errorType == ES6ReferenceList.Errors.MANY_CONSTRUCTORS_WITH_DIFF_TYPES) {
              // These two errors carry fixed messages without type arguments.
              getTypeChecker(member)
                .registerProblem(member, JavaScriptBundle.message(errorType.getString()), ProblemHighlightType.GENERIC_ERROR);
            }
            else if (errorType == ES6ReferenceList.Errors.NO_ERROR) {
              // When resolution succeeded, keep the non-mixin constructor signatures whose
              // expanded return types include a primitive or void, i.e. signatures that do not
              // yield an object instance.
              final List<JSFunctionType> functionTypes = StreamEx.of(resolveInfo.constructorFunctions)
                .filter(constructorFunction -> ES6ReferenceListImpl.isMixinConstructor(constructorFunction) == false)
                .filter(constructorFunction -> ES6ReferenceListImpl.getExpandedReturnTypes(constructorFunction)
                  .stream().anyMatch(returnType -> returnType instanceof JSPrimitiveType || returnType instanceof JSVoidType)).toList();

              // No such signature means the base is a usable class and nothing is reported.
              if (functionTypes.isEmpty()) {
                return;
              }
              // Only the first offending signature is named in the message, even if several match.
              final JSType item = functionTypes.get(0);
              getTypeChecker(member).registerProblem(
                member, JavaScriptBundle.message(ES6ReferenceList.Errors.IS_NO_CLASS.getString(),
                                                 item.getTypeText(JSType.TypeTextFormat.PRESENTABLE)),
                ProblemHighlightType.GENERIC_ERROR
              );
            }
          }
        }
      }

      @Override
      public void visitTypeScriptSatisfiesExpression(@NotNull TypeScriptSatisfiesExpression satisfiesExpr) {
        // The inherited handling runs first, before the satisfies check below.
        super.visitTypeScriptSatisfiesExpression(satisfiesExpr);

        JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(
          satisfiesExpr, () -> {
            final TypeScriptType expectedType = satisfiesExpr.getType();
            final JSType actualType = JSResolveUtil.getElementJSType(satisfiesExpr.getExpression());
            // Skips when either side's type is unknown; otherwise e.g. `1 satisfies string` fails
            // because number is not directly assignable to string, using a cached comparing
            // context for this expression.
            if (actualType != null && expectedType != null &&
                !expectedType.getJSType().isDirectlyAssignableType(actualType,
                                                                   JSTypeComparingContextService.createProcessingContextWithCache(satisfiesExpr))) {

              // The error is anchored on the type annotation rather than on the expression, and
              // quotes the actual and expected types.
              getTypeChecker(expectedType).registerProblem(expectedType,
                                                           JavaScriptBundle.message("typescript.validation.dissatisfies.type.annotation",
                                                                   actualType.getTypeText(JSType.TypeTextFormat.PRESENTABLE),
                                                                   expectedType.getJSType()
                                                             .getTypeText(JSType.TypeTextFormat.PRESENTABLE)),
                                                           ProblemHighlightType.GENERIC_ERROR);
            }
          }
        );
      }

      @Override
      public void visitTypeScriptExpressionWithTypeArguments(@NotNull TypeScriptExpressionWithTypeArguments expressionWithTypeArguments) {
        super.visitTypeScriptExpressionWithTypeArguments(expressionWithTypeArguments);

        JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(
          expressionWithTypeArguments, () -> {
            // The shared evaluator decides whether any signature accepts the given type arguments;
            // if none does, the whole expression is flagged.
            if (TypeScriptExpressionWithTypeArgumentsTypeEvaluator.INSTANCE.hasError(expressionWithTypeArguments)) {
              getTypeChecker(expressionWithTypeArguments).registerProblem(
                expressionWithTypeArguments,
                JavaScriptBundle.message("typescript.validation.expressionWithTypeArguments.compatibleSignatureNotFound"),
                ProblemHighlightType.GENERIC_ERROR
              );
            }
          }
        );
      }
    };
  }
}
