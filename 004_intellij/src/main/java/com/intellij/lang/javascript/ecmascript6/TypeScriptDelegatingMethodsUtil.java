package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds calls through which a function hands its own parameters on to another function of the same signature.
 */
public final class TypeScriptDelegatingMethodsUtil {
  private TypeScriptDelegatingMethodsUtil() {
  }

  public interface DelegationCandidateProcessor {
    void process(@NotNull JSExpression methodExpression,
                 @NotNull JSExpression container,
                 @NotNull JSFunction candidateFunction,
                 @NotNull JSParameterList parameterList,
                 @NotNull JSParameterList candidateFunctionParameterList);
  }

  /**
   * For an unqualified reference that is the first argument of a call (`bar(p|)`) inside a function with parameters, hands
   * [processor] each function that the call's method expression resolves to, with the call as the container and the
   * enclosing function's parameter list. A recursive call of the enclosing function counts only with [includeSelf].
   */
  public static void processDelegationCandidates(@NotNull JSReferenceExpression location,
                                                 @NotNull DelegationCandidateProcessor processor,
                                                 boolean includeSelf) {
    // A qualified reference such as `a.p` is never a candidate; only a bare name passed on counts.
    if (location.getQualifier() != null) return;
    if (!(location.getParent() instanceof JSArgumentList argumentList)) return;
    JSExpression[] arguments = argumentList.getArguments();
    // Only the first argument counts, so in `bar(q, p)` the `p` hands on nothing.
    if (arguments.length == 0 || arguments[0] != location) return;
    if (!(argumentList.getParent() instanceof JSCallExpression call)) return;
    JSExpression methodExpression = call.getMethodExpression();
    if (!(methodExpression instanceof JSReferenceExpression reference)) return;

    // The nearest function around the call is the one whose parameters are handed on, even when it
    // is nested in another.
    JSFunction enclosingFunction = PsiTreeUtil.getParentOfType(call, JSFunction.class);
    JSParameterList parameterList = enclosingFunction == null ? null : enclosingFunction.getParameterList();
    // With no function around the call, or one without parameters, there is nothing to hand on.
    if (parameterList == null || parameterList.getParameters().length == 0) return;

    // Every resolve result is offered, so each overload of `bar` reaches [processor] on its own.
    for (ResolveResult result : reference.multiResolve(false)) {
      PsiElement element = result.getElement();
      if (!(element instanceof JSFunction candidate)) continue;
      // Without this check, a function that calls itself with its own parameters would be reported
      // as delegating to itself.
      if (!includeSelf && candidate.isEquivalentTo(enclosingFunction)) continue;
      JSParameterList candidateParameterList = candidate.getParameterList();
      if (candidateParameterList == null) continue;
      processor.process(methodExpression, call, candidate, parameterList, candidateParameterList);
    }
  }

  /**
   * The function whose parameter list the delegating call follows, or null when the two lists differ: in number, in a
   * rest parameter, in types that both sides know (a candidate's parameter must accept the caller's), or, with
   * [requireSameNames], in names. Otherwise it is the candidate; [invertedOrder] is left as it is.
   */
  @Nullable
  public static JSFunction getMethodToTakeParametersFrom(@NotNull JSExpression methodExpression,
                                                         @NotNull JSExpression container,
                                                         @NotNull JSFunction candidateFunction,
                                                         @NotNull JSParameterList parameterList,
                                                         @NotNull JSParameterList candidateFunctionParameterList,
                                                         @NotNull Ref<Boolean> invertedOrder,
                                                         boolean requireSameNames) {
    JSParameterListElement[] parameters = parameterList.getParameters();
    JSParameterListElement[] candidateParameters = candidateFunctionParameterList.getParameters();
    // An empty caller list never matches, even against an empty candidate list.
    if (parameters.length == 0 || parameters.length != candidateParameters.length) return null;

    for (int i = 0; i < parameters.length; i++) {
      JSParameterListElement parameter = parameters[i];
      JSParameterListElement candidateParameter = candidateParameters[i];
      // An unnamed caller parameter, or a rest parameter facing a plain one, ends the match.
      if (parameter.getName() == null || parameter.isRest() != candidateParameter.isRest()) return null;
      if (requireSameNames && !Objects.equals(parameter.getName(), candidateParameter.getName())) return null;
      JSType type = parameter.getJSType();
      JSType candidateType = candidateParameter.getJSType();
      // The check runs only when both types are known. Example: a caller `(x: string)` matches a
      // candidate `(y: string | number)`, but not the other way round.
      if (type != null && candidateType != null && !candidateType.isDirectlyAssignableType(type, null)) return null;
    }

    return candidateFunction;
  }
}
