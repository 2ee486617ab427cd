// Stand-in for the JavaScript language core: walks the symbol indexes for completion; the indexes of symbols are not here, so it walks none.
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.lang.javascript.psi.resolve.VariantsProcessor;
import com.intellij.psi.PsiElement;

public final class JSSymbolCompletionUtil {
  private JSSymbolCompletionUtil() {
  }

  public static void processCompeteMatchedElements(VariantsProcessor processor) {
  }

  /** Hands [processor] the indexed symbols for [place]; false would stop the caller. */
  public static boolean processIndexedSymbols(PsiElement place, VariantsProcessor processor, CompletionResultSet result, Object unused) {
    return true;
  }
}
