// Stand-in for the JavaScript language core: the keywords that completion offers in a language.
package com.intellij.lang.javascript.completion;

public class JSCompletionKeywordsContributor {
}
