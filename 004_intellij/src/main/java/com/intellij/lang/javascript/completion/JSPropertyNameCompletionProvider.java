/*
 * Completes property names in object literals. addCompletions stops when PolySymbols blocks
 * further completion of JS properties. It hands the caret to ES6PropertyCompletionProvider when
 * its parent is a reference expression, and otherwise routes the property-name reference to
 * calcPropertyNameReferenceVariants. That method builds a VariantsProcessor for the property. For
 * shorthand-capable positions whose type info has neither an explicit namespace nor a record type
 * with properties, it first adds local declarations visible from the shorthand. It then feeds
 * indexed symbols to the processor and emits its final results.
 */
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.ecmascript6.completion.ES6PropertyCompletionProvider;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.impl.JSPropertyNameReference;
import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl;
import com.intellij.lang.javascript.psi.resolve.CompletionResultSink;
import com.intellij.lang.javascript.psi.resolve.SinkResolveProcessor;
import com.intellij.lang.javascript.psi.resolve.VariantsProcessor;
import com.intellij.polySymbols.completion.PolySymbolsCompletionProviderBase;
import com.intellij.polySymbols.js.JsSymbolKinds;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSPropertyNameCompletionProvider extends CompletionProvider<CompletionParameters> {

  @Override
  protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
    // This veto is checked before either branch, so neither the ES6 path nor the reference path
    // runs once further completion of JS properties is prevented.
    if (PolySymbolsCompletionProviderBase.isFurtherCodeCompletionPreventedFor(parameters, JsSymbolKinds.JS_PROPERTIES)) return;
    PsiElement position = parameters.getPosition();
    // Here the caret identifier is both name and value, as in a shorthand `{fo}`, so
    // ES6PropertyCompletionProvider handles it and the reference path is skipped.
    if (position.getParent() instanceof JSReferenceExpression) {
      ES6PropertyCompletionProvider.addCompletions(parameters, result);
      return;
    }

    JSCompletionUtil.addCompletions(parameters, result, JSPropertyNameReference.class,
      (reference, completionParams, completionResult) -> {
        addVariants(reference, completionParams, completionResult);
      });
  }

  private static void addVariants(@NotNull JSPropertyNameReference reference, final @NotNull CompletionParameters completionParameters, @NotNull CompletionResultSet resultSet) {
    calcPropertyNameReferenceVariants(reference.getElement(), completionParameters, resultSet, null);
  }

  /**
   * Public so that other completion code can reuse the calculation. transformResult, when given,
   * rewrites only the processor's final results before they are emitted; local declarations added
   * earlier are not passed through it.
   */
  public static void calcPropertyNameReferenceVariants(@NotNull JSProperty property,
                                                @NotNull CompletionParameters completionParameters,
                                                @NotNull CompletionResultSet resultSet,
                                                @Nullable Function<? super Collection<? extends LookupElement>,? extends Collection<? extends LookupElement>> transformResult) {
    final VariantsProcessor processor = new VariantsProcessor(property.getContainingFile(), property,
                                                              false, completionParameters, resultSet);
    final PsiElement context = getShorthandedPropertyContext(property);

    // without a namespace or known record properties, offer local declarations for the shorthand context
    if (!processor.getTypeInfo().hasExplicitNamespace() &&
        !ContainerUtil.exists(processor.getTypeInfo().getRecordTypes(), recordType -> recordType.hasProperties()) &&
        context != null) {
      // The sink uses the result set's prefix matcher, so only local names that match what has
      // been typed are collected.
      final CompletionResultSink completionSink = new CompletionResultSink(context, resultSet.getPrefixMatcher());
      final SinkResolveProcessor<CompletionResultSink> localProcessor = new SinkResolveProcessor<>(completionSink);
      JSReferenceExpressionImpl.doProcessLocalDeclarations(context, null, localProcessor, false, true, null);
      processor.populateCompletionList(completionSink.getResultsAsObjects(), true, resultSet);
    }

    // When indexed symbol processing returns false, the method stops. Any local declarations
    // already added stay in the result set, but the processor's final results are never emitted.
    if (!JSSymbolCompletionUtil.processIndexedSymbols(property, processor, resultSet, null)) return;

    final Collection<? extends LookupElement> results = processor.getFinalResults();

    processor.populateCompletionList(transformResult != null ? transformResult.apply(results) : results, false, resultSet);
  }

  /**
   * Returns null for dialects without shorthand property names, which turns off local-declaration
   * completion in calcPropertyNameReferenceVariants.
   */
  @Nullable
  private static PsiElement getShorthandedPropertyContext(@NotNull JSProperty property) {
    final DialectOptionHolder dialect = DialectDetector.dialectOfElement(property);
    if (dialect != null && dialect.hasFeature(JSLanguageFeature.SHORTHAND_PROPERTY_NAMES)) {
      // For `{foo}`, the value reference is the context from which local declarations are looked
      // up.
      if (property.isShorthanded() && property.getValue() instanceof JSReferenceExpression) return property.getValue();
      // An error element right after the property marks an unfinished literal. Its name identifier
      // then serves as the lookup context.
      if (property.getNextSibling() instanceof PsiErrorElement) return property.getNameIdentifier();
      return null;
    } else {
      return null;
    }
  }
}
