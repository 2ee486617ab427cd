package com.intellij.lang.typescript.completion;

import com.intellij.lang.javascript.completion.JSCompletionKeywordsContributor;

/**
 * The keywords that completion offers in TypeScript files.
 */
public class TypeScriptCompletionKeywordsContributor extends JSCompletionKeywordsContributor {
}
