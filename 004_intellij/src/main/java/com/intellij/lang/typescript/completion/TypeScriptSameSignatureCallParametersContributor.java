/*
 * Builds completion items that fill a whole argument list at once, when the call being completed
 * goes to a function whose parameters line up with those of the surrounding function.
 * getSameSignatureCallItems runs the candidate search under the reference's type-evaluation
 * location and collects one item for each candidate that yields a function to take parameters
 * from. createParametersLookupElement turns the chosen parameter names into one comma-separated
 * lookup string.
 */
package com.intellij.lang.typescript.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.javascript.completion.JSCompletionUtil;
import com.intellij.lang.javascript.completion.JSLookupPriority;
import com.intellij.lang.javascript.completion.JSLookupUtilImpl;
import com.intellij.lang.javascript.ecmascript6.TypeScriptDelegatingMethodsUtil;
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Suggest call parameters to inner method with same signature
 * <pre>
 *  function foo(p1, p2) {
 *   bar(p |)
 *  }
 *
 *  function bar(p1, p2) {/*...*\/}
 *
 * completion on `|`only give `p1` and `p2` elements, not the pair.
 * This class will suggest (p1, p2)
 * </pre>
 */
public final class TypeScriptSameSignatureCallParametersContributor {
    @Nullable
    public static List<LookupElement> getSameSignatureCallItems(@NotNull JSReferenceExpression location) {
        List<LookupElement> matches = new ArrayList<>();

        JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(location, () -> {
            TypeScriptDelegatingMethodsUtil.processDelegationCandidates(location,
                    (JSExpression methodExpression,
                     JSExpression container,
                     JSFunction candidateFunction,
                     JSParameterList parameterList,
                     JSParameterList candidateFunctionParameterList) -> {
                        // Passed into getMethodToTakeParametersFrom as an out-value and read
                        // afterwards; it picks which of the two parameter lists supplies the
                        // names.
                        Ref<Boolean> invertedOrder = Ref.create(false);
                        JSFunction from = TypeScriptDelegatingMethodsUtil.getMethodToTakeParametersFrom(methodExpression, container, candidateFunction, parameterList, candidateFunctionParameterList, invertedOrder, false);
                        if (from != null) {
                            // Each matching candidate adds its own item, so several delegation
                            // targets give several suggestions.
                            matches.add(createParametersLookupElement(parameterList.getParameters(), from.getParameters(), invertedOrder.get()));
                        }
                    }, false);
        });

        // Returns null instead of an empty list when nothing matched, so callers must check for
        // null.
        return matches.isEmpty() ? null : matches;
    }

    @NotNull
    private static LookupElement createParametersLookupElement(JSParameterListElement @NotNull [] parameters,
                                                               JSParameterListElement @NotNull [] fromParameters,
                                                               boolean inverted) {
        // Only the names are joined: parameters p1 and p2 give the single lookup string "p1, p2".
        // When inverted is true, the candidate's names are used instead of the given list's.
        String lookupString = StringUtil.join(inverted ? fromParameters : parameters, JSParameterListElement::getName, ", ");

        // The exotic local-scope priority sets where this multi-parameter item ranks among the
        // ordinary single-name suggestions.
        final LookupElement element = JSCompletionUtil.withJSLookupPriority(JSLookupUtilImpl.createMultiparamCompletionItem(null, lookupString),
                JSLookupPriority.LOCAL_SCOPE_MAX_PRIORITY_EXOTIC);

        return element;
    }
}
