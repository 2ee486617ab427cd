/*
 * Wraps another completion provider and records which kind of provider is producing results while
 * it runs. Kind ties each tracked provider class to an enum constant, and ofProvider finds the
 * constant for a given provider instance. When the wrapper runs, it opens a telemetry span named
 * after the delegate's class. It sets the thread-local JS_PROVIDER to its kind, then hands the
 * call to the delegate. It clears the thread-local and ends the span in a finally block, so both
 * happen even if the delegate throws.
 */
package com.intellij.lang.javascript.completion.ml;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.util.CodeCompletionKt;
import com.intellij.lang.ecmascript6.completion.ES6ClassMemberCompletionProvider;
import com.intellij.lang.ecmascript6.completion.ES6ImportExportDefaultCompletionProvider;
import com.intellij.lang.ecmascript6.completion.ES6ImportExportSpecifierCompletionProvider;
import com.intellij.lang.ecmascript6.completion.ES6PropertyCompletionProvider;
import com.intellij.lang.javascript.completion.JSAwaitCompletionProvider;
import com.intellij.lang.javascript.completion.JSDestructuringPropertyCompletionProvider;
import com.intellij.lang.javascript.completion.JSDocParamReferenceCompletionProvider;
import com.intellij.lang.javascript.completion.JSKeywordsCompletionProvider;
import com.intellij.lang.javascript.completion.JSOptChainCompletionProvider;
import com.intellij.lang.javascript.completion.JSParameterCompletionProvider;
import com.intellij.lang.javascript.completion.JSPropertyNameCompletionProvider;
import com.intellij.lang.javascript.completion.JSQualifiedElementNameCompletionProvider;
import com.intellij.lang.javascript.completion.JSReferenceCompletionProvider;
import com.intellij.lang.javascript.completion.JSTextReferenceCompletionProvider;
import com.intellij.lang.javascript.completion.TypeScriptDirectivesCompletionProvider;
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocTagsCompletionProvider;
import com.intellij.openapi.util.Key;
import com.intellij.platform.diagnostic.telemetry.TelemetryManager;
import com.intellij.util.ProcessingContext;

import io.opentelemetry.api.trace.Span;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSMLTrackingCompletionProvider extends CompletionProvider<CompletionParameters> {

  /**
   * Each constant names the provider class it stands for; TEXT_REFERENCE and DOC_REFERENCE carry
   * no class because they are told apart by instance in ofProvider.
   */
  public enum Kind {
    IMPORT_EXPORT_SPECIFIER(ES6ImportExportSpecifierCompletionProvider.class),
    IMPORT_EXPORT_DEFAULT(ES6ImportExportDefaultCompletionProvider.class),

    CLASS_MEMBER(ES6ClassMemberCompletionProvider.class),
    PROPERTY(JSPropertyNameCompletionProvider.class),
    ES6_PROPERTY(ES6PropertyCompletionProvider.class),
    PARAMETER(JSParameterCompletionProvider.class),
    DOC_TAGS(JSDocTagsCompletionProvider.class),

    KEYWORDS(JSKeywordsCompletionProvider.class),

    REFERENCE(JSReferenceCompletionProvider.class),

    AWAIT(JSAwaitCompletionProvider.class),
    OPT_CHAIN(JSOptChainCompletionProvider.class),
    QUALIFIED_ELEMENT_NAME(JSQualifiedElementNameCompletionProvider.class),
    DESTRUCTURING_PROPERTY(JSDestructuringPropertyCompletionProvider.class),

    TEXT_REFERENCE(null),
    DOC_REFERENCE(null),
    DOC_PARAM_NAME(JSDocParamReferenceCompletionProvider.class),

    TS_DIRECTIVE(TypeScriptDirectivesCompletionProvider.class),;

    /**
     * Built once from values() in declaration order; the two null classes share the null key,
     * which lookups through getClass() never hit.
     */
    private static final Map<Class<? extends CompletionProvider<CompletionParameters>>, Kind> CLASS_TO_KIND = new HashMap<>();

    static {
      for (Kind kind : values()) {
        CLASS_TO_KIND.put(kind.myProviderClass, kind);
      }
    }

    private final Class<? extends CompletionProvider<CompletionParameters>> myProviderClass;

    Kind(@Nullable Class<? extends CompletionProvider<CompletionParameters>> providerClass) {
      myProviderClass = providerClass;
    }

    @Nullable
    public static Kind ofProvider(@NotNull CompletionProvider<CompletionParameters> provider) {
      if (provider instanceof JSTextReferenceCompletionProvider) {
        // the same provider class serves both text and JSDoc references, so the kind depends on the instance
        return ((JSTextReferenceCompletionProvider)provider).isJSDoc() ? DOC_REFERENCE : TEXT_REFERENCE;
      }
      else {
        // Only an exact runtime class matches, so a subclass of a listed provider, or any unlisted
        // provider, yields null.
        return CLASS_TO_KIND.get(provider.getClass());
      }
    }
  }

  public static final Key<Kind> JS_PROVIDER_KEY = Key.create("js.completion.provider.kind");

  /**
   * Holds the kind only for the length of one delegate call on the calling thread, and is empty at
   * other times.
   */
  public static final ThreadLocal<Kind> JS_PROVIDER = new ThreadLocal<>();

  @NotNull
  private final Kind myKind;

  @NotNull
  private final CompletionProvider<? super CompletionParameters> myDelegate;

  public JSMLTrackingCompletionProvider(@NotNull Kind kind, @NotNull CompletionProvider<? super CompletionParameters> delegate) {
    myKind = kind;
    myDelegate = delegate;
  }

  @Override
  protected void addCompletions(@NotNull CompletionParameters parameters,
                                @NotNull ProcessingContext context,
                                @NotNull CompletionResultSet result) {
    // The span starts before the try block so that the finally block always has a span to end.
    Span span = TelemetryManager.Companion.getTracer(CodeCompletionKt.CodeCompletion).spanBuilder(myDelegate.getClass().getSimpleName()).startSpan();

    try {
      // Set before delegating so that code the delegate runs on this same thread can read which
      // kind is active.
      JS_PROVIDER.set(myKind);
      myDelegate.addCompletionVariants(parameters, context, result);
    }
    finally {
      // Removed rather than left set, so a later completion on a reused thread cannot see a stale
      // kind.
      JS_PROVIDER.remove();
      span.end();
    }
  }
}
