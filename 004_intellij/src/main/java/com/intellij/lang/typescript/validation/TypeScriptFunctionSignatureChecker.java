/*
 * Adapts the JavaScript call-signature checks to TypeScript. Problems are placed using the call
 * and its argument list, and they drop to weak warnings when the callee reference does not resolve
 * strictly. A union type is callable only if every member is callable. For new expressions, import
 * statements are followed to the elements they reference, and abstract classes and interfaces are
 * reported. Any other type whose resolved info is abstract is also reported. In most paths the
 * work then passes on to the base processing.
 */
package com.intellij.lang.typescript.validation;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSParameterItem;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.types.JSResolvableType;
import com.intellij.lang.javascript.psi.types.JSResolvedTypeInfo;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.javascript.validation.JSFunctionSignatureChecker;
import com.intellij.lang.javascript.validation.JSTypeChecker;
import com.intellij.lang.javascript.validation.ValidateTypesUtil;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.psi.PsiElement;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class TypeScriptFunctionSignatureChecker extends JSFunctionSignatureChecker {
  public TypeScriptFunctionSignatureChecker(JSTypeChecker typeChecker) {
    super(typeChecker);
  }

  @Override
  protected void registerProblem(JSCallExpression callExpression, @NotNull @InspectionMessage String message,
                                 @NotNull LocalQuickFix @NotNull ... fixes) {
    // The problem is anchored at a place chosen from the call and its argument list, not at the
    // whole call.
    PsiElement place = ValidateTypesUtil.getPlaceForSignatureProblem(callExpression, callExpression.getArgumentList());
    ProblemHighlightType highlightType = ProblemHighlightType.GENERIC_ERROR;
    final JSExpression expression = callExpression.getMethodExpression();
    if (expression instanceof JSReferenceExpression) {
      final JSReferenceExpression reference = (JSReferenceExpression)expression;
      // Only reference callees are inspected, so a callee that is not a reference always keeps the
      // error level.
      if (!TypeScriptUtil.resolveIsStrict(reference)) {
        highlightType = ProblemHighlightType.WEAK_WARNING;
      }
    }
    myTypeChecker.registerProblem(place, message, highlightType, fixes);
  }

  @Override
  protected boolean isCallableType(boolean inNewExpression, @NotNull JSType type, PsiElement context) {
    if (type instanceof JSUnionType) {
      // A union type is not callable if any of its parts is not callable.
      for (JSType part : ((JSUnionType)type).getTypes()) {
        if (!isCallableType(inNewExpression, part, context)) {
          return false;
        }
      }
    }
    // Even when every union member passes, the whole union still goes through the base check,
    // which may still reject it.
    return super.isCallableType(inNewExpression, type, context);
  }

  @Override
  protected boolean obtainNextMatchedParams(int[] matchedParams, JSParameterItem[] parameters) {
    // Always answers false and leaves matchedParams untouched, so this class offers no further
    // parameter matching.
    return false;
  }

  /**
   * Returning false stops processing of this resolve result. The visited set is shared across the
   * recursion through import statements, so each referenced element is processed at most once per
   * top-level call.
   */
  private boolean processMethodExpressionResolveResult(JSCallExpression callExpression,
                                                       JSReferenceExpression methodExpression,
                                                       PsiElement resolveResult,
                                                       JSType type,
                                                       @NotNull Set<PsiElement> visited) {
    if (callExpression instanceof JSNewExpression) {
      if (resolveResult instanceof TypeScriptImportStatement) {
        for (PsiElement element : ((TypeScriptImportStatement)resolveResult).findReferencedElements()) {
          // visited.add is true only the first time an element is seen, so an import chain that
          // leads back to an element already seen ends instead of recursing forever. If any
          // referenced element yields false, the whole result is false and the base processing is
          // skipped.
          if (visited.add(element) && !processMethodExpressionResolveResult(callExpression, methodExpression, element, type, visited)) {
            return false;
          }
        }
      }
      else if (resolveResult instanceof TypeScriptClass) {
        // checkClassInstantiate answers true only after registering a problem, and in that case
        // false is returned without calling the base processing.
        if (checkClassInstantiate(callExpression, resolveResult)) {
          return false;
        }
      }
      else {
        // For other resolve results, the call's type is reduced by getValuableType. If the result
        // is resolvable and its resolved info is abstract, a problem is reported. Unlike the class
        // branch, this report does not skip the base processing.
        final JSType t = JSTypeUtils.getValuableType(type, callExpression);
        if (t instanceof JSResolvableType) {
          final JSResolvedTypeInfo jsResolvedTypeInfo = ((JSResolvableType)t).resolveType();
          if (jsResolvedTypeInfo.isAbstract()) {
            myTypeChecker.registerProblem(callExpression,
                                          JavaScriptBundle.message("typescript.validation.message.abstract.class.be.created",
                                                                   t.getTypeText(
                                                                     JSType.TypeTextFormat.PRESENTABLE)
                                          ), null);
          }
        }
      }
    }
    // Reached for non-new calls, for import statements whose referenced elements all passed, and
    // for classes that are neither abstract nor interfaces. In each case the original
    // resolveResult is handed to the base class.
    return super.processMethodExpressionResolveResult(callExpression, methodExpression, resolveResult, type);
  }

  @Override
  protected boolean processMethodExpressionResolveResult(JSCallExpression callExpression,
                                                         JSReferenceExpression methodExpression,
                                                         PsiElement resolveResult,
                                                         JSType type) {
    // A fresh visited set is made on each call, so no state carries over between calls.
    return processMethodExpressionResolveResult(callExpression, methodExpression, resolveResult, type, new HashSet<>());
  }

  /**
   * Only JSClass results are examined. An abstract class is reported by its name, an interface
   * with a fixed message, and true means a problem was registered.
   */
  private boolean checkClassInstantiate(JSCallExpression callExpression, PsiElement resolveResult) {
    if (resolveResult instanceof JSClass) {
      final JSClass classElement = (JSClass)resolveResult;

      if (TypeScriptPsiUtil.isAbstractElement(classElement)) {
        myTypeChecker.registerProblem(callExpression,
                                      JavaScriptBundle.message("typescript.validation.message.abstract.class.be.created",
                                                               classElement.getName()), null);
        return true;
      }
      else if (classElement.isInterface()) {
        myTypeChecker.registerProblem(callExpression,
                                      JavaScriptBundle.message("javascript.interface.can.not.be.instantiated.message"), null);
        return true;
      }
    }
    return false;
  }
}
