package com.intellij.lang.typescript.documentation;

import com.intellij.lang.javascript.documentation.JSQuickNavigateBuilder;
import com.intellij.lang.javascript.documentation.JavaScriptDocumentationProvider;

import org.jetbrains.annotations.NotNull;

/**
 * The quick documentation of TypeScript: JavaScript's, with the definitions that the TypeScript service gives where it answers.
 */
public class TypeScriptDocumentationProvider extends JavaScriptDocumentationProvider {

  @NotNull
  @Override
  protected JSQuickNavigateBuilder createQuickNavigateBuilder() {
    // The only change from JavaScript's provider is this builder, which is where the service's
    // answers come in.
    return new TypeScriptQuickNavigateBuilder();
  }
}
