/*
 * Supplies the TypeScript completion keyword contributor to the JavaScript dialect machinery,
 * while every other handler is inherited unchanged from JSHandlersFactory.
 */
package com.intellij.lang.typescript;

import com.intellij.lang.javascript.completion.JSCompletionKeywordsContributor;
import com.intellij.lang.javascript.dialects.JSHandlersFactory;
import com.intellij.lang.typescript.completion.TypeScriptCompletionKeywordsContributor;

import org.jetbrains.annotations.NotNull;

public class TypeScriptHandlersFactory extends JSHandlersFactory {
  @Override
  @NotNull
  public JSCompletionKeywordsContributor newCompletionKeywordsContributor() {
    return new TypeScriptCompletionKeywordsContributor();
  }
}
