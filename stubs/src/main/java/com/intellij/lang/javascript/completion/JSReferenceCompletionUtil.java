// Stand-in for the JavaScript language core: the names that a reference may name; the resolve over the symbol indexes that finds them is not here, so there are none.
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.PsiFile;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class JSReferenceCompletionUtil {
  private JSReferenceCompletionUtil() {
  }

  public static Collection<LookupElement> calcDefaultVariants(JSReferenceExpression expression, PsiFile originalFile, boolean smart,
                                                             Set<String> processedNames, CompletionParameters parameters,
                                                             CompletionResultSet result) {
    return List.of();
  }
}
