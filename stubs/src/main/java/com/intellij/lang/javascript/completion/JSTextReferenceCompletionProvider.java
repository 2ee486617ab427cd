// Stand-in for the JavaScript language core: completes the JavaScript names in a text, such as a string literal or a JSDoc comment; the resolve over the symbol indexes that finds them is not here, so it adds none.
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.lang.javascript.psi.impl.JSTextReference;
import com.intellij.util.ProcessingContext;

public class JSTextReferenceCompletionProvider extends CompletionProvider<CompletionParameters> {
  private final boolean myJSDoc;

  public JSTextReferenceCompletionProvider(boolean isJSDoc) {
    myJSDoc = isJSDoc;
  }

  /** Whether the provider completes in JSDoc comments rather than in other texts. */
  public boolean isJSDoc() {
    return myJSDoc;
  }

  public static void addVariants(JSTextReference reference, CompletionParameters parameters, CompletionResultSet result) {
  }

  @Override
  protected void addCompletions(CompletionParameters parameters, ProcessingContext context, CompletionResultSet result) {
  }
}
