package com.intellij.lang.javascript.documentation;

/**
 * The quick-navigate builder of JavaScript and its dialects, which the dialects' own builders extend.
 */
public class JavaScriptQuickNavigateBuilder extends JSQuickNavigateBuilder {
}
