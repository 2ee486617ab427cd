// Stand-in for the JavaScript language core: the handlers that a JavaScript language plugs in
// (registered by language as JavaScript.handlersFactory).
package com.intellij.lang.javascript.dialects;

import com.intellij.lang.javascript.completion.JSCompletionKeywordsContributor;

public class JSHandlersFactory {
  public JSCompletionKeywordsContributor newCompletionKeywordsContributor() {
    return new JSCompletionKeywordsContributor();
  }
}
