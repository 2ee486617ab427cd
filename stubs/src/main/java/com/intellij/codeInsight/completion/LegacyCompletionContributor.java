// Stand-in for the host platform: completion through the references at the caret.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.impl.PsiMultiReference;
import com.intellij.util.PairConsumer;

public class LegacyCompletionContributor {
  /** Hands each reference that covers the caret, with [result], to [consumer]; false when there is none. */
  public static boolean processReferences(CompletionParameters parameters, CompletionResultSet result,
                                          PairConsumer<? super PsiReference, ? super CompletionResultSet> consumer) {
    PsiReference reference = parameters.getPosition().getContainingFile().findReferenceAt(parameters.getOffset());
    if (reference == null) return false;
    PsiReference[] references = reference instanceof PsiMultiReference multi ? multi.getReferences() : new PsiReference[]{reference};
    for (PsiReference each : references) {
      consumer.consume(each, result);
    }
    return true;
  }
}
